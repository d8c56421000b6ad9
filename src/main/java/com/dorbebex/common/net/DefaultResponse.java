/*
 * A Response subclass offering the parseBody hook, empty here so subclasses can read the body,
 * plus a message string with getter and setter.
 */
package com.dorbebex.common.net;

/**
 * A response whose body DefaultHttpClient reads whole and hands to parseBody.
 */
public class DefaultResponse extends Response {

    private String message;

    /**
     * Called on the request thread with the UTF-8 body of a 2xx answer.
     */
    protected void parseBody(String body) {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
