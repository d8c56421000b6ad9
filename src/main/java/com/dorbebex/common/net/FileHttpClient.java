/*
 * Runs GETs by passing null params to HttpClient, which leaves the body open; downloadFile works
 * on a worker thread, while downloadFileSync blocks the caller.
 */
package com.dorbebex.common.net;

/**
 * GETs whose body stays open: the handler reads it and calls close().
 */
public class FileHttpClient extends HttpClient {

    public FileHttpClient(HttpConfig config) {
        super(config);
    }

    public <T extends Response> void downloadFile(String url, ResponseHandler<T> handler) {
        async(url, null, handler);
    }

    /**
     * Fills response on the calling thread.
     */
    public void downloadFileSync(String url, Response response) {
        execute(url, null, response);
    }
}
