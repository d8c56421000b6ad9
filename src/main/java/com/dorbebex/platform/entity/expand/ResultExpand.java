/*
 * Expand outcome keeping an origin result string beside the Result status.
 */
package com.dorbebex.platform.entity.expand;

import com.dorbebex.common.entity.Result;

public class ResultExpand extends Result {

    private String originResult;

    public String getOriginResult() {
        return originResult;
    }

    public void setOriginResult(String originResult) {
        this.originResult = originResult;
    }
}
