/*
 * Holds the outcome shared by platform answers: a success flag, a code and a message, which
 * toString turns into JSON through JsonParser.
 */
package com.dorbebex.common.entity;

import com.dorbebex.common.parser.JsonParser;

public class Result {

    /**
     * protected, so subclasses can set it directly; its getter and setter are both named success.
     */
    protected boolean success;

    private String code;

    private String message;

    public boolean success() {
        return success;
    }

    public void success(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }
}
