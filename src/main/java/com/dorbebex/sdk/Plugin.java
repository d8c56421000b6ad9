package com.dorbebex.sdk;

/**
 * 插件
 *
 */
public class Plugin {


    /**
     * 埋点插件
     */

    public static final String BYTE_DANCE_APP_LOG = "byte_dance_app_log";
}
