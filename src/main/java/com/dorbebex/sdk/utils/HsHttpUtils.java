/*
 * Builds and caches one shared HTTP client for the SDK. init stores the application context, and
 * the first getHttpClient call takes the library's default config, sets the custom parameter
 * encoder, OkHttp use and a form-encoded content type, then fills its base parameters.
 */
package com.dorbebex.sdk.utils;

import android.content.Context;

import com.dorbebex.common.net.DefaultHttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.sdk.HsConfig;
import com.dorbebex.sdk.impl.HsParamsEncode;

public class HsHttpUtils {

    private static DefaultHttpClient mClient;
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DefaultHttpClient getHttpClient() {
        // The config and its base parameters are built only on the first call, so later HsConfig
        // changes or a later init do not reach the cached client.
        if (mClient == null) {
            HttpConfig config = DefaultHttpClient.getDefault();
            config(config);
            mClient = new DefaultHttpClient(config);
        }
        return mClient;
    }

    private static void config(HttpConfig config) {
        config.setParamsEncode(new HsParamsEncode());
        config.setUseOkHttp(true);
        configBaseParams(config.getBaseParams());
        config.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
    }

    /**
     * Fills the map in place from HsConfig plus the device id from the context stored by init;
     * config ignores the return value.
     */
    private static ParameterMap configBaseParams(ParameterMap params) {
        HsConfig config = HsConfig.getConfig();
        params.put("pkid", config.getPkId());
        params.put("avc", config.getGameVersionCode());
        params.put("svc", HsConfig.SDK_VERSION_CODE);
        params.put("dn", Utils.getDeviceID(mContext));
        params.put("adchannel", config.getAdChannel());
        return params;
    }

}
