/*
 * Carries one third-party platform's name and an int bind state; both are set only through
 * setters, and no getters are defined here.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;

/**
 * Bind state of one third-party platform: 1 bound, 0 not.
 */
public class BindState implements IJsonParse {

    private String platform;

    private int bindState;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setBindState(int bindState) {
        this.bindState = bindState;
    }
}
