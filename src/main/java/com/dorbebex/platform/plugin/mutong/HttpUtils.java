/*
 * Supplies one shared HTTP client that sends form-typed request bodies encoded by
 * MuTongParamsEncode and closes the connection after each request.
 */
package com.dorbebex.platform.plugin.mutong;

import com.dorbebex.common.net.DefaultHttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.ParameterMap;

public class HttpUtils {
    private static DefaultHttpClient mClient;

    public static DefaultHttpClient getHttpClient() {
        // The client is built on the first call and reused afterwards, so the config below is
        // applied only once.
        if (mClient == null) {
            HttpConfig config = new HttpConfig();
            config(config);
            mClient = new DefaultHttpClient(config);
        }
        return mClient;
    }

    private static void config(HttpConfig config) {
        config.setParamsEncode(new MuTongParamsEncode());
        configBaseParams(config.getBaseParams());
        config.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
        config.getHeaders().put("Connection", "close");
    }

    /**
     * Returns the base parameters unchanged, so no default parameters are added.
     */
    private static ParameterMap configBaseParams(ParameterMap params) {
        return params;
    }
}
