/*
 * Thin wrapper around Log.d. Each instance has its own tag, debug flag and optional filter, while
 * one static switch mutes every instance at once.
 */
package com.dorbebex.common.utils;

import android.util.Log;

/**
 * Debug logging to logcat, on while both the instance flag and the global switch are on. A filter
 * sees every message first, whatever the switches, and its answer decides whether the message
 * goes on.
 */
public class Logger {

    /**
     * Shared by every Logger instance and changed only through control().
     */
    private static boolean enabled = true;

    private boolean debug = true;

    private String tag = "Logger";

    private Filter filter;

    public interface Filter {
        boolean filter(int priority, String tag, String msg);
    }

    public Logger() {
    }

    public Logger(boolean debug, String tag) {
        this.debug = debug;
        this.tag = tag;
    }

    /**
     * Turns the output of every Logger on or off.
     */
    public static void control(boolean on) {
        enabled = on;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void debug(boolean debug) {
        this.debug = debug;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void d(String msg) {
        d(tag, msg);
    }

    public void d(String tag, String msg) {
        // Read once into a local, so a setFilter(null) from another thread between the check and
        // the call cannot cause a NullPointerException.
        Filter filter = this.filter;
        // A false answer drops the message even when output is on; a true answer leaves the
        // decision to the two switches.
        if (filter != null && !filter.filter(Log.DEBUG, tag, msg)) {
            return;
        }
        if (debug && enabled) {
            // String.valueOf makes a null message log as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
