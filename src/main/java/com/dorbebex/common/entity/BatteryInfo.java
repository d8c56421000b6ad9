/*
 * Holds a battery level and a charging flag as public fields, and toString turns them into JSON
 * through JsonParser.
 */
package com.dorbebex.common.entity;

import com.dorbebex.common.parser.JsonParser;

/**
 * Filled by the platform's tool; toString() is the JSON sent to Unity.
 */
public class BatteryInfo {

    /** percent, 0..100 */
    public int level;

    public boolean charging;

    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }
}
