/*
 * Reference-counted loading overlay per activity. show() adds a Bar to the decor view on first use
 * and increments its counter; hide() decrements it and removes the Bar at zero. Both post their
 * work to the UI thread, so the count and the view changes always happen there, in call order.
 */
package com.dorbebex.common.view;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One Bar per activity on its decor view, shown while any of the activity's requests runs.
 */
public class ProgressBar {

    /**
     * Keyed by activity hashCode(). A ConcurrentHashMap, so getBar() can read it off the UI thread
     * while the UI thread changes it.
     */
    private static final Map<Integer, Bar> BARS = new ConcurrentHashMap<>();

    private ProgressBar() {
    }

    /**
     * The Bar showing on the activity with this hashCode(), or null.
     */
    public static Bar getBar(int activityHash) {
        return BARS.get(activityHash);
    }

    public static void show(final Activity activity) {
        activity.runOnUiThread(() -> {
            // Created lazily on the first show() for this activity; later calls only add to the
            // count.
            Bar bar = BARS.get(activity.hashCode());
            if (bar == null) {
                bar = new Bar(activity);
                BARS.put(activity.hashCode(), bar);
                ((ViewGroup) activity.getWindow().getDecorView()).addView(bar, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Example: two requests call show() and one calls hide(). The count is then 1, and the
            // Bar stays until the second hide().
            bar.count++;
        });
    }

    /**
     * Removes the Bar once every show() has had its hide().
     */
    public static void hide(final Activity activity) {
        activity.runOnUiThread(() -> {
            Bar bar = BARS.get(activity.hashCode());
            // A hide() with no Bar showing does nothing, so extra hides cannot push the count
            // below zero.
            if (bar != null && --bar.count == 0) {
                BARS.remove(activity.hashCode());
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(bar);
            }
        });
    }
}
