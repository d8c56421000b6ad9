// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog): keeps every reported event in
// EVENTS (and logs it) instead of sending it; there is no network here.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    /** Events reported since init, as "name {params}", for whoever wants to read them. */
    public static final List<String> EVENTS = new ArrayList<>();

    private static boolean enableLog;
    private static InitConfig config;
    private static String userUniqueId;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        onEventV3("init", new JSONObject());
    }

    public static void setOaidObserver(IOaidObserver observer) {
        // no OAID provider on this device
        observer.onOaidLoaded(new IOaidObserver.Oaid(null));
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onEventV3(String event, JSONObject params) {
        if (config == null) {
            return;
        }
        String line = event + " " + params + " user=" + userUniqueId + " " + config;
        EVENTS.add(line);
        if (enableLog) {
            Log.d("AppLog", line);
        }
    }
}
