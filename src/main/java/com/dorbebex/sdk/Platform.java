/*
 * Holds login platform codes, and toString turns a code into its short name: QQ, WECHAT, GOOGLE,
 * FACEBOOK and TOKEN each get their own name.
 */
package com.dorbebex.sdk;

public class Platform {

    /**
     * qq登录
     */
    public static final int QQ = 1;
    /**
     * 微信登录
     */
    public static final int WECHAT = 2;
    /**
     * 谷歌登录
     */
    public static final int GOOGLE = 3;
    /**
     * facebook登录
     */
    public static final int FACEBOOK = 4;

    // 游客
    public static final int TOURIST = 11;
    // Token
    public static final int TOKEN = 14;

    public static String toString(int platform) {
        switch (platform) {
            case QQ:
                return "qq";
            case WECHAT:
                return "weixin";
            case GOOGLE:
                return "google";
            case FACEBOOK:
                return "facebook";
            case TOKEN:
                return "token";
            // TOURIST shares the default branch, so both 11 and any unknown code, such as 5,
            // return "tourist".
            case TOURIST:
            default:
                return "tourist";
        }
    }
}
