/*
 * Result of fetching dynamic resources: the path of the resources and their total size.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.entity.Result;

public class ResultGetDynamic extends Result {

    private String dynamicResPath;
    private long totalSize;

    public void setDynamicResPath(String dynamicResPath) {
        this.dynamicResPath = dynamicResPath;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
