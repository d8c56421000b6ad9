/*
 * Builds one DefaultHttpClient on first use and returns it after that: each request's fields are
 * merged, signed and sent as a URL-encoded form, along with device and game fields fixed when the
 * client is built. init must run first, because the device id is read from the stored context.
 */
package com.dorbebex.platform.utils;

import android.content.Context;

import com.dorbebex.common.net.DefaultHttpClient;
import com.dorbebex.common.net.HttpConfig;
import com.dorbebex.common.net.IParamsEncode;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.EncryptUtil;
import com.dorbebex.common.utils.Utils;
import com.dorbebex.platform.HpConfig;

/**
 * Lazily builds the platform's client: form posts with the base params and the platform's sign.
 */
public class HpHttpUtils {

    private static DefaultHttpClient mClient;
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DefaultHttpClient getHttpClient() {
        if (mClient == null) {
            HttpConfig config = DefaultHttpClient.getDefault();
            config.setParamsEncode(new IParamsEncode() {
                @Override
                public byte[] encode(ParameterMap params, ParameterMap files) {
                    ParameterMap pm = new ParameterMap();
                    pm.putAll(params);
                    pm.putAll(files);
                    // The sign is the MD5 of the fields sorted by key and left unencoded, with the
                    // secret appended. The secret is read on every request, so a changed secret
                    // applies at once. E.g. pkid=7 and name=a b give md5("name=a b&pkid=7" +
                    // secret).
                    pm.put("sign", EncryptUtil.md5(pm.toFormString(true) + HpConfig.getConfig().getSecrete()));
                    return pm.toFormString(false, true).getBytes();
                }

                @Override
                public String getContentType() {
                    return "application/x-www-form-urlencoded";
                }
            });
            HpConfig hpConfig = HpConfig.getConfig();
            ParameterMap params = config.getBaseParams();
            params.put("pkid", hpConfig.getPkId());
            params.put("avc", hpConfig.getGameVersionCode());
            params.put("dn", Utils.getDeviceID(mContext));
            params.put("adid", hpConfig.getAdId());
            config.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
            mClient = new DefaultHttpClient(config);
        }
        return mClient;
    }
}
