/*
 * Progress of an OBB download: its state text, a flag for a state change, and bytes done out of
 * the total.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

public class ResultObbDownload extends Result {

    private String state;
    private boolean stateChanged;
    private long totalSize;
    private long currentSize;

    public void setState(String state) {
        this.state = state;
    }

    public void setStateChanged(boolean stateChanged) {
        this.stateChanged = stateChanged;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }
}
