/*
 * Extends the common Result with two separate flags, one for whether the HTTP call succeeded and
 * one for whether the server logic reported success; both start false.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.common.entity.Result;

public class HonorResult extends Result {

    protected boolean logicSuccess;

    protected boolean httpSuccess;

    public boolean isLogicSuccess() {
        return logicSuccess;
    }

    public void setLogicSuccess(boolean logicSuccess) {
        this.logicSuccess = logicSuccess;
    }

    public boolean isHttpSuccess(){
        return httpSuccess;
    }

    public void setHttpSuccess(boolean success){
        this.httpSuccess = success;
    }
}
