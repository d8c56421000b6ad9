/*
 * Builds request addresses for the SDK's server endpoints by joining a host with a path suffix.
 * Each constant created with only a suffix reads the shared default host when url() is called, so
 * a later setDefaultHost() changes every such address, while an instance given its own host keeps
 * that host.
 */
package com.dorbebex.sdk.data;

import android.text.TextUtils;

public class HsURL {

    //渠道域名
    private static String DEFAULT_HOST = "https://channel.sdk.example";

    /**
     * A null or empty host is ignored and the previous default stays in place.
     */
    public static void setDefaultHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            DEFAULT_HOST = host;
        }
    }

    public static String getDefaultHost() {
        return DEFAULT_HOST;
    }

    //活跃打点
    public static HsURL ACTIVE = new HsURL("/eve/active");
    //游客登录注册
    public static HsURL GUEST_REGISTER = new HsURL("/auth/login_guest");
    //手机登录注册
    public static HsURL LOGIN_MOBILE = new HsURL("/auth/login_mobile");
    //三方登录
    public static HsURL THIRD_LOGIN = new HsURL("/auth/login_oauth");
    //角色上报
    public static HsURL UPDATE_ROLE = new HsURL("/server/update_role");
    //手机登录(验证码)
    public static HsURL LOGIN_MOBILE_CODE = new HsURL("/auth/login_mobile_code");
    //账号登录
    public static HsURL LOGIN_ACCOUNT = new HsURL("/auth/login_account");
    //手机登录(密码)
    public static HsURL LOGIN_MOBILE_PASSWORD = new HsURL("/auth/login_mobile_password");
    //刷新token
    public static HsURL LOGIN_REFRESH_TOKEN = new HsURL("/auth/refresh_token");
    //用户中心
    public static HsURL USER_CENTER = new HsURL("/ucenter/index?pkid=%s&access_token=%s");
    //用户实名
    public static HsURL IDENTIFY = new HsURL("/ucenter/bind_identity?pkid=%s&access_token=%s");
    //解绑第三方
    public static HsURL UNBIND_ACCOUNT = new HsURL("/auth/unbind_oauth");
    //绑定第三方
    public static HsURL BIND_ACCOUNT = new HsURL("/auth/bind_oauth");
    //服务条款
    public static HsURL USER_AGREEMENT = new HsURL("/view/terms/pkid/%s");
    //隐私协议
    public static HsURL PRIVACY_AGREEMENT = new HsURL("/view/privacy/pkid/%s");
    //支付下单
    public static HsURL PAY_ORDER = new HsURL("/payment/require");
    //订单支付回调
    public static HsURL PAY_ORDER_NOTIFY = new HsURL("/payment/callback/pkid/%s/paychannel/%s");
    //设备登录
    public static HsURL LOGIN_DEVICE = new HsURL("/auth/login_device");
    //密码修改绑定
    public static HsURL CHANGE_PASSWORD = new HsURL("/ucenter/change_password");
    public static HsURL BIND_MOBILE = new HsURL("/ucenter/bind_mobile");
    public static HsURL BIND_EMAIL = new HsURL("/ucenter/bind_email");
    public static HsURL BIND_IDENTITY = new HsURL("/ucenter/bind_identity");

    private String mHost;
    private String mSuffix;

    public HsURL(String host, String suffix) {
        mHost = host;
        mSuffix = suffix;
    }

    /**
     * mHost stays null here, which makes url() fall back to the default host.
     */
    public HsURL(String suffix) {
        mSuffix = suffix;
    }

    /**
     * Uses mHost when it is non-empty, otherwise the default host at the moment of the call; for a
     * host H, LOGIN_MOBILE.url() gives H followed by /auth/login_mobile. Placeholders such as %s
     * in the suffix are returned unfilled, so the caller has to substitute them.
     */
    public String url() {
        if (!TextUtils.isEmpty(mHost)) {
            return mHost + mSuffix;
        }
        return getDefaultHost() + mSuffix;
    }
}
