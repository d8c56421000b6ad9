/*
 * Holds total and available memory, set once by the constructor and read through getters; toString
 * turns the pair into JSON through JsonParser.
 */
package com.dorbebex.common.entity;

import com.dorbebex.common.parser.JsonParser;

/**
 * Device memory in bytes, as ActivityManager.MemoryInfo reports it.
 */
public class MemoryInfo {

    /**
     * final, so the values never change after construction.
     */
    private final long totalMem;

    private final long availMem;

    public MemoryInfo(long totalMem, long availMem) {
        this.totalMem = totalMem;
        this.availMem = availMem;
    }

    public long getTotalMem() {
        return totalMem;
    }

    public long getAvailMem() {
        return availMem;
    }

    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }
}
