/*
 * Wraps a single int identify value with a getter and setter.
 */
package com.dorbebex.sdk.entity;

public class IdentifyInfo {

    private int identify;

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }
}
