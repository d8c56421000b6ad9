/*
 * Sends form POSTs on worker threads. Every overload passes a non-null ParameterMap, so
 * HttpClient.execute always takes the POST path, reading the body whole and closing the
 * connection. Afterwards a successful DefaultResponse gets that body, decoded as UTF-8, through
 * parseBody, before the handler's onFinish runs.
 */
package com.dorbebex.common.net;

import java.nio.charset.StandardCharsets;

/**
 * Form POSTs: the body is read whole and, for a DefaultResponse that succeeded, handed to
 * parseBody before the handler's onFinish.
 */
public class DefaultHttpClient extends HttpClient {

    public DefaultHttpClient(HttpConfig config) {
        super(config);
    }

    public void postAsync(String url, ParameterMap params, ResponseHandler<?> handler) {
        // A missing map is replaced by an empty one, so the request stays a POST.
        async(url, params == null ? new ParameterMap() : params, handler);
    }

    public void postAsync(String url, ResponseHandler<?> handler) {
        postAsync(url, null, handler);
    }

    /**
     * Fire and forget.
     */
    public void postAsync(String url, ParameterMap params) {
        // The empty handler still gives async a response to fill; the outcome is dropped.
        postAsync(url, params, new ResponseHandler<Response>() {
            @Override
            public void onFinish(Response response) {
            }
        });
    }

    @Override
    void execute(String url, ParameterMap params, Response response) {
        super.execute(url, params, response);
        if (response instanceof DefaultResponse && response.httpSuccess()) {
            ((DefaultResponse) response).parseBody(new String(response.body.data(), StandardCharsets.UTF_8));
        }
    }
}
