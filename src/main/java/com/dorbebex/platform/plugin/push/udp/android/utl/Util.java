/*
 * Thin wrapper that gives the push code its md5 through EncryptUtil.
 */
package com.dorbebex.platform.plugin.push.udp.android.utl;

import com.dorbebex.common.utils.EncryptUtil;

public class Util {

    /**
     * 32 lowercase hex digits of the UTF-8 text's MD5, the push server's sign.
     */
    public static String md5(String text) {
        return EncryptUtil.md5(text);
    }
}
