/*
 * Title and message have only getters, so they come from parsing the server's JSON.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.common.parser.IJsonParse;

/**
 * A server message shown once after login or order; show is set locally when it is on screen.
 */
public class MessageBox implements IJsonParse {

    private String title;

    private String message;

    /**
     * False until setShow(true) is called, so a box built without it counts as not shown.
     */
    private boolean show;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
