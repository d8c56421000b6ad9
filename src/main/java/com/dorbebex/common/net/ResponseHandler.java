/*
 * Callback for one request that also builds the Response subtype it wants filled, found by
 * reflection from its own type argument.
 */
package com.dorbebex.common.net;

import com.dorbebex.common.parser.GenericParser;

public abstract class ResponseHandler<T extends Response> {

    private String url;

    /**
     * Called on the request's worker thread.
     */
    public abstract void onFinish(T response);

    /**
     * Called on the thread that issues the request, with getUrl() set. By default a new instance of
     * the handler's type argument.
     */
    @SuppressWarnings("unchecked")
    public T getResponseObject() {
        try {
            // Needs a subclass that names a concrete type, e.g. new
            // ResponseHandler<Response>(){...}, whose class has a no-arg constructor. Any
            // reflection failure is rethrown as IllegalStateException.
            return (T) GenericParser.getClassGeneric(getClass()).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Package-private, so only code in this package sets the URL that getResponseObject() can
     * read.
     */
    void setUrl(String url) {
        this.url = url;
    }
}
