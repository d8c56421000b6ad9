/*
 * Signs the merged parameters and files with an MD5 of their form string plus the configured
 * secret, then sends them as URL-encoded form bytes.
 */
package com.dorbebex.sdk.impl;

import com.dorbebex.common.net.IParamsEncode;
import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.utils.EncryptUtil;
import com.dorbebex.sdk.HsConfig;

public class HsParamsEncode implements IParamsEncode {
    @Override
    public byte[] encode(ParameterMap params, ParameterMap files) {
        ParameterMap pm = new ParameterMap();
        pm.putAll(params);
        pm.putAll(files);
        String secret = HsConfig.getConfig().getSecret();
        String sign = EncryptUtil.md5(pm.toFormString(true) + secret);
        // Added after hashing, so the sign never covers itself.
        pm.put("sign", sign);
        return pm.toFormString(false, true).getBytes();
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }
}
