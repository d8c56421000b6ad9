/*
 * Carries the device model, brand, CPU ABI, core count and total memory as public fields; toString
 * turns them into JSON through JsonParser.
 */
package com.dorbebex.common.entity;

import com.dorbebex.common.parser.JsonParser;

/**
 * Filled by the platform's tool; toString() is the JSON sent to Unity.
 */
public class HardwareInfo {

    public String model;

    public String brand;

    /** CPU ABI */
    public String cpu;

    public int cores;

    /** bytes */
    public long totalMem;

    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }
}
