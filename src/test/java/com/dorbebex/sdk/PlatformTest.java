/*
 * Checks that Platform.toString turns each platform constant into its server string, with WECHAT
 * giving weixin rather than its own name, and that the code 5 falls back to tourist.
 */
package com.dorbebex.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlatformTest {

    @Test
    public void mapsCodesToServerNamesAndUnknownToTourist() {
        assertEquals("qq", Platform.toString(Platform.QQ));
        assertEquals("weixin", Platform.toString(Platform.WECHAT));
        assertEquals("google", Platform.toString(Platform.GOOGLE));
        assertEquals("facebook", Platform.toString(Platform.FACEBOOK));
        assertEquals("token", Platform.toString(Platform.TOKEN));
        assertEquals("tourist", Platform.toString(Platform.TOURIST));
        assertEquals("tourist", Platform.toString(5));
    }
}
