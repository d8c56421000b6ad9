/*
 * Result carrying only a total size besides the Result status.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

public class ResultGetForce extends Result {

    private long totalSize;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
