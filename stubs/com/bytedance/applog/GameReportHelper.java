// Stand-in for ByteDance AppLog (com.bytedance.applog.GameReportHelper): game events as AppLog
// events.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventLogin(String method, boolean success) {
        report("login", "method", method, "success", success);
    }

    public static void onEventRegister(String method, boolean success) {
        report("register", "method", method, "success", success);
    }

    public static void onEventUpdateLevel(int level) {
        report("update_level", "level", level);
    }

    public static void onEventCreateGameRole(String roleId) {
        report("create_game_role", "role_id", roleId);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        report("purchase", "type", type, "name", name, "id", id, "num", num, "channel", channel,
                "currency", currency, "success", success, "amount", amount);
    }

    private static void report(String event, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppLog.onEventV3(event, params);
    }
}
