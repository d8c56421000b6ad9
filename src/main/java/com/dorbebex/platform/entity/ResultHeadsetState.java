/*
 * Headset state wrapped as a Result.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

public class ResultHeadsetState extends Result {

    private boolean headsetState;

    public ResultHeadsetState(boolean headsetState) {
        this.headsetState = headsetState;
        // Every instance reports success, since the constructor always sets it.
        success(true);
    }

    public boolean getHeadsetState() {
        return headsetState;
    }
}
