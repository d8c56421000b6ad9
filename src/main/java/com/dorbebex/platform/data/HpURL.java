/*
 * Builds the platform server's endpoint addresses. Each constant keeps a path suffix and an
 * optional host of its own, and url() joins whichever host applies when it is called.
 */
package com.dorbebex.platform.data;

import android.text.TextUtils;

/**
 * The platform server's endpoints. Until init names a service host, each goes to the init host.
 */
public class HpURL {

    /**
     * The shared fallback host for every endpoint without its own. Empty or null values are
     * ignored, so once set it can be changed but not cleared.
     */
    private static String EVE_HOST;

    public static void setEveHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            EVE_HOST = host;
        }
    }

    public static HpURL EVE_SERVER = new HpURL("/eve/init");
    public static HpURL START_UP = new HpURL("/eve/startup");
    public static HpURL UPDATE_ROLE = new HpURL("/server/update_role");
    public static HpURL AUTH_LOGIN = new HpURL("/auth/login");
    public static HpURL NOTICE_LIST = new HpURL("/notice/list");
    public static HpURL GOODS_LIST = new HpURL("/payment/goods");
    public static HpURL PAY_ORDER = new HpURL("/payment/order");
    public static HpURL PAY_CALLBACK = new HpURL("/payment/callback");
    public static HpURL REPORT_LOG = new HpURL("/monitor/log");
    public static HpURL GAME_STEP = new HpURL("/monitor/step");
    public static HpURL GAME_NODE = new HpURL("/monitor/node");
    public static HpURL SERVER_LIST = new HpURL("/server/list");
    public static HpURL AB_TEST = new HpURL("/eve/abtest");
    public static HpURL TRANSLATE = new HpURL("/eve/translate");

    private String mHost;
    private String mSuffix;

    public HpURL(String suffix) {
        mSuffix = suffix;
    }

    public void setHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            mHost = host;
        }
    }

    /**
     * The host is chosen on each call, so a host set later applies to URLs built afterwards; e.g.
     * with fallback host H and no own host, GOODS_LIST gives H/payment/goods.
     */
    public String url() {
        return (TextUtils.isEmpty(mHost) ? EVE_HOST : mHost) + mSuffix;
    }
}
