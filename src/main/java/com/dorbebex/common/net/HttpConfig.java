/*
 * Holds the mutable settings an HttpClient reads on every request: encoder, base params, headers,
 * transport and timeouts. The fields are package-private, so HttpClient reads them directly, and a
 * change applies to the next request of every client sharing this object.
 */
package com.dorbebex.common.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Live settings of an HttpClient: changes reach its next request.
 */
public class HttpConfig {

    /**
     * null selects the default form encoding.
     */
    IParamsEncode paramsEncode;

    final ParameterMap baseParams = new ParameterMap();

    /**
     * Insertion order is kept, and addHeader replaces an earlier value of the same name.
     */
    final Map<String, String> headers = new LinkedHashMap<>();

    boolean useOkHttp;

    /**
     * Both timeouts default to 15 seconds.
     */
    int connectTimeout = 15000;

    int readTimeout = 15000;

    public void setParamsEncode(IParamsEncode paramsEncode) {
        this.paramsEncode = paramsEncode;
    }

    /**
     * Merged into every POST.
     */
    public ParameterMap getBaseParams() {
        return baseParams;
    }

    /**
     * Sent with every request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * true: requests go through OkHttp; false: through HttpURLConnection.
     */
    public void setUseOkHttp(boolean useOkHttp) {
        this.useOkHttp = useOkHttp;
    }

    /**
     * milliseconds
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * milliseconds
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
