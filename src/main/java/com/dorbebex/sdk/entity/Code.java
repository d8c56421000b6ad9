/*
 * Holds the SDK's local error codes as negative numeric strings, covering an empty parse body and
 * cancelled or failed login, Google, Facebook and bind flows.
 */
package com.dorbebex.sdk.entity;

public class Code {
    /**
     * code:-2000 解析内容为空
     */
    public static String NO_PARSE_BODY = "-2000";

    /**
     * desc:取消登录
     */
    public static String LOGIN_CANCEL = "-2001";

    /**
     * desc:Google登录失败
     */
    public static String LOGIN_GOOGLE_ERROR = "-2002";

    /**
     * desc:Facebook登录失败
     */
    public static String LOGIN_FACEBOOK_ERROR = "-2003";

    /**
     * desc:Facebook取消登录
     */
    public static String LOGIN_FACEBOOK_CANCEL = "-2004";

    /**
     * desc:绑定操作取消
     */
    public static String BIND_CANCEL = "-2200";

}
