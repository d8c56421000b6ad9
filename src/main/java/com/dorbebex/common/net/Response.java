/*
 * Holds the outcome of one request. The fields are package-private so the client in this package
 * can fill them, and handlers read them through getters. Subclasses can widen success(), while
 * httpSuccess() stays the plain status check; close() releases the body and the underlying
 * connection.
 */
package com.dorbebex.common.net;

import java.io.Closeable;
import java.io.IOException;

/**
 * What came back for one request; the client fills it before the handler's onFinish.
 */
public class Response {

    String url;

    /** -1 until a status line arrives */
    int responseCode = -1;

    /** transport or HTTP error, null when the exchange succeeded */
    String error;

    long contentLength = -1;

    String contentType;

    /**
     * Starts non-null, so close() can call body.close() without a check.
     */
    Body body = new Body(null);

    /**
     * Underlying connection; null when none was opened.
     */
    Closeable connection;

    private Throwable throwable;

    /**
     * A 2xx status and no transport error.
     */
    public boolean success() {
        return httpSuccess();
    }

    /**
     * success() as this class defines it, which subclasses that add their own rules can't change.
     */
    final boolean httpSuccess() {
        // Integer division maps 200..299 to 2. For example, 204 gives true, while 302 gives 3 and
        // -1 gives 0, both false.
        return error == null && responseCode / 100 == 2;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getErrorMsg() {
        // A transport or HTTP error wins over a throwable; null when neither is set.
        return error != null ? error : throwable != null ? throwable.toString() : null;
    }

    /**
     * The declared Content-Length, -1 when unknown.
     */
    public long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public Body body() {
        return body;
    }

    public String getUrl() {
        return url;
    }

    protected void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * Closes the body and the connection; may be called again.
     */
    public void close() {
        body.close();
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException ignored) {
        }
    }
}
