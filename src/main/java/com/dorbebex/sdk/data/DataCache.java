/*
 * Holds one process-wide key-value map that SDK code shares through getInstance(), storing values
 * with put() and reading them with get(). The string constants are keys for login, pay and bind
 * data and for callbacks, and clearCache() empties the map for every user of the instance.
 */
package com.dorbebex.sdk.data;

import java.util.HashMap;

public class DataCache {

    public static final String LOGIN_PLATFORM = "login_platform";
    public static final String PAY_PLATFORM = "pay_platform";
    public static final String BIND_RESULT = "bind_result";
    public static final String ORDER_INFO = "order_info";
    public static final String USER_INFO = "user_info";

    public static final String CALLBACK_LOGIN = "callback_login";
    public static final String CALLBACK_PAY = "callback_pay";
    public static final String CALLBACK_BIND = "callback_bind";
    public static final String CALLBACK_SWITCH_ACCOUNT = "callback_switch_account";

    private static DataCache instance = new DataCache();
    private HashMap<Object, Object> caches;

    private DataCache() {
        caches = new HashMap<>();
    }

    public HashMap<Object, Object> all() {
        return caches;
    }

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        if (instance.caches == null) {
            instance.caches = new HashMap<>();
        }
        return instance;
    }

    @SuppressWarnings(value = {"unchecked"})
    public <T> T get(Object key) {
        return (T) caches.get(key);
    }

    public DataCache put(Object key, Object newData) {
        caches.put(key, newData);
        return instance;
    }

    public void clearCache() {
        caches.clear();
    }
}
