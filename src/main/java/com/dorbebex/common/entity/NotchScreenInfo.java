/*
 * A Result that also carries a notch's width and height, inheriting the success flag, code,
 * message and the JSON toString.
 */
package com.dorbebex.common.entity;

public class NotchScreenInfo extends Result {

    private int notchWidth;

    private int notchHeight;

    public int getNotchWidth() {
        return notchWidth;
    }

    public void setNotchWidth(int notchWidth) {
        this.notchWidth = notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }
}
