// Stand-in for the Adjust attribution SDK (com.adjust.sdk.Adjust): keeps every tracked event in
// EVENTS (and logs it) instead of sending it to Adjust's servers; there is no network here.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

    /** Events tracked since onCreate, as "appToken/environment event", for whoever reads them. */
    public static final List<String> EVENTS = new ArrayList<>();

    private static AdjustConfig config;
    private static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        log("started " + config.appToken + "/" + config.environment);
    }

    /** Like the SDK, drops the event when it was never started. */
    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w("Adjust", "not started: " + event + " dropped");
            return;
        }
        String line = config.appToken + "/" + config.environment + " " + event;
        EVENTS.add(line);
        log("event " + line + (resumed ? "" : " (in background)"));
    }

    /**
     * Here this only changes a note on the log line; the SDK also tracks a session on resume.
     */
    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    private static void log(String text) {
        if (config.logLevel == LogLevel.DEBUG) {
            Log.d("Adjust", text);
        }
    }
}
