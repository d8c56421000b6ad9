/*
 * The request engine shared by the client subclasses. async gets the handler's response object,
 * then on a pooled daemon thread runs execute and calls onFinish, so onFinish runs on a worker
 * thread, not the caller's. execute fills the response's url, code, length, type, body, connection
 * and error through HttpURLConnection or OkHttp, choosing by the config at call time. Null params
 * mean a GET whose body stays open for the handler; non-null params mean a POST whose body is read
 * whole and closed before onFinish. Exceptions inside execute end up as text in response.error.
 */
package com.dorbebex.common.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Runs requests on worker threads through HttpURLConnection, or OkHttp when the config says so.
 */
public abstract class HttpClient {

    /**
     * A cached pool creates threads as needed and reuses idle ones, with no limit on count; daemon
     * threads do not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "common-http");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Each request derives a client from this one through newBuilder, sharing its pools and
     * changing only the timeouts.
     */
    private static final OkHttpClient OK_HTTP = new OkHttpClient();

    private static FileHttpClient fileHttpClient;

    protected final HttpConfig config;

    protected HttpClient(HttpConfig config) {
        this.config = config;
    }

    public HttpConfig getConfig() {
        return config;
    }

    /**
     * A new config each call.
     */
    public static HttpConfig getDefault() {
        return new HttpConfig();
    }

    /**
     * One shared client: changes to its config reach every later user.
     */
    public static synchronized FileHttpClient getFileHttpClient() {
        if (fileHttpClient == null) {
            fileHttpClient = new FileHttpClient(getDefault());
        }
        return fileHttpClient;
    }

    /**
     * Takes the response object from the handler here, then runs the request and onFinish on a
     * worker thread.
     */
    <T extends Response> void async(final String url, final ParameterMap params, final ResponseHandler<T> handler) {
        // setUrl also runs here, on the caller's thread, before the task is queued.
        handler.setUrl(url);
        final T response = handler.getResponseObject();
        EXECUTOR.execute(() -> {
            // execute catches Exception itself, so an ordinary failure still reaches onFinish as
            // response.error.
            execute(url, params, response);
            handler.onFinish(response);
        });
    }

    /**
     * With params: a POST of the encoded base params and params, its body read whole and the
     * connection closed. Without: a GET whose body stays open for the caller.
     */
    void execute(String url, ParameterMap params, Response response) {
        response.url = url;
        try {
            byte[] post = null;
            String type = null;
            if (params != null) {
                IParamsEncode encode = config.paramsEncode;
                // all serves only the default form encoding; a custom encoder gets the base params
                // and the request params separately.
                ParameterMap all = new ParameterMap();
                all.putAll(config.baseParams);
                // Added after the base params, so on a shared key the request's value is the one
                // put last.
                all.putAll(params);
                post = encode != null ? encode.encode(config.baseParams, params)
                        : all.toFormString(false, true).getBytes(StandardCharsets.UTF_8);
                type = encode != null ? encode.getContentType() : "application/x-www-form-urlencoded";
            }
            // Read at request time, so switching useOkHttp affects the next request.
            if (config.useOkHttp) {
                okHttp(url, post, type, response);
            } else {
                urlConnection(url, post, type, response);
            }
            if (params != null) {
                // A POST body is drained on this worker thread, so the handler sees complete data;
                // a read failure lands in the catch as the error.
                response.body.read();
            }
            // Example: code 404 sets error to "HTTP 404"; 200 or 204 leave it unset.
            if (response.responseCode / 100 != 2) {
                response.error = "HTTP " + response.responseCode;
            }
        } catch (Exception e) {
            // Holds the exception's toString, replacing any earlier HTTP error text.
            response.error = String.valueOf(e);
        }
        if (params != null) {
            // Only POST responses are closed here, even after an exception; GET responses stay
            // open.
            response.close();
        }
    }

    private void urlConnection(String url, byte[] post, String type, Response response) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Stored before any network I/O, so even a request that fails later leaves a way to end
        // the connection.
        response.connection = connection::disconnect;
        connection.setConnectTimeout(config.connectTimeout);
        connection.setReadTimeout(config.readTimeout);
        for (Map.Entry<String, String> header : config.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (post != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (type != null) {
                // The Content-Type header is sent only when a type was chosen.
                connection.setRequestProperty("Content-Type", type);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(post);
            }
        }
        // Sends the request if it has not gone yet and waits for the status line.
        response.responseCode = connection.getResponseCode();
        // -1 when the server sends no length.
        response.contentLength = connection.getContentLength();
        response.contentType = connection.getContentType();
        // Below 400 the normal stream, otherwise the error stream, which can be null when there is
        // no body; Body treats null as empty.
        response.body = new Body(response.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream());
    }

    private void okHttp(String url, byte[] post, String type, Response response) throws IOException {
        OkHttpClient client = OK_HTTP.newBuilder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS).build();
        Request.Builder request = new Request.Builder().url(url).headers(Headers.of(config.headers));
        if (post != null) {
            // Without a body the builder's default GET is used.
            request.post(RequestBody.create(type == null ? null : MediaType.parse(type), post));
        }
        // Blocks this worker thread; an error status does not throw here, and its body still comes
        // through byteStream.
        okhttp3.Response answer = client.newCall(request.build()).execute();
        response.connection = answer;
        response.responseCode = answer.code();
        // -1 when the length is unknown.
        response.contentLength = answer.body().contentLength();
        response.contentType = answer.header("Content-Type");
        response.body = new Body(answer.body().byteStream());
    }
}
