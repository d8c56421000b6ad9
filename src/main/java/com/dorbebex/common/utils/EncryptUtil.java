/*
 * String front end for an MD5 helper in another package: it supplies the UTF-8 bytes and leaves
 * the hashing to that helper.
 */
package com.dorbebex.common.utils;

import java.nio.charset.StandardCharsets;

public class EncryptUtil {

    private EncryptUtil() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; null is hashed as "".
     */
    public static String md5(String data) {
        // Example: md5(null) and md5("") hash the same empty byte array.
        byte[] bytes = (data == null ? "" : data).getBytes(StandardCharsets.UTF_8);
        return com.dorbebex.plugin.soupdate.EncryptUtil.md5(bytes);
    }
}
