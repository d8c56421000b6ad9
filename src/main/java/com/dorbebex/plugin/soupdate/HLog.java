/*
 * Writes debug messages to Android's log under one tag unless debug(false) has cleared the static
 * flag, which starts on.
 */
package com.dorbebex.plugin.soupdate;

import android.util.Log;

public class HLog {
    private static final String TAG = "plugin.soupdate";
    private static boolean mDebug = true;

    public static void logd(String message) {
        if (mDebug) {
            Log.d(TAG, message);
        }
    }

    public static void debug(boolean debug) {
        mDebug = debug;
    }
}
