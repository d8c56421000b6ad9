/*
 * Full-screen overlay with a centered platform spinner. It also holds the show counter that
 * ProgressBar uses to decide when to remove it.
 */
package com.dorbebex.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A full-window layer with a spinner in its middle; it takes the touches while it shows.
 */
public class Bar extends FrameLayout {

    /** requests showing this bar */
    int count;

    public Bar(Context context) {
        super(context);
        // Clickable, so taps on the overlay are consumed here and never reach the views beneath
        // it.
        setClickable(true);
        // The fully qualified platform class avoids a clash with this package's own ProgressBar.
        addView(new android.widget.ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
