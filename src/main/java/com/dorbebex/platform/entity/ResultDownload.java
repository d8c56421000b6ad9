/*
 * Download progress report: bytes received so far and the total, on top of the Result status.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

public class ResultDownload extends Result {

    private long totalSize;
    private long currentSize;

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }
}
