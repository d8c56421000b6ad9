/*
 * A floating button drawn in its own overlay window through WindowManager, reached through a
 * lazily created static instance. show builds the view, its bitmaps and its layout params on the
 * first call. It asks for overlay permission when that is missing, then adds or reveals the view
 * and schedules showHalfRunnable. After HALF_DELAY ms untouched, that runnable swaps in half the
 * icon; a tap restores the full icon, and only a tap while fully shown reaches the listener from
 * setClickListener. While fully shown, a touch drags the window, and on release it animates to the
 * nearer side edge, after which the shrink is rescheduled.
 */
package com.dorbebex.sdk.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorbebex.common.utils.Utils;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.utils.HsUtils;

public class FloatView {
    /**
     * Created by getInstance on first use and cleared by recycle.
     */
    private static FloatView instance;
    /**
     * 悬浮窗View
     */

    private ImageView floatView;
    private WindowManager windowManager;
    private Bitmap allBitmap, halfOfRightBitmap, halfOfLeftBitmap;
    private WindowManager.LayoutParams windowLayoutParams;
    /**
     * Touch offset inside the view at ACTION_DOWN, subtracted from raw coordinates so the view
     * keeps its grab point while dragged.
     */
    private float startX;
    private float startY;
    private float screenWidth;
    /**
     * Subtracted from raw touch y so that window y is measured below the status bar; stays 0 if
     * the system dimension is not found.
     */
    private float statusBarHeight;
    /**
     * Last window position set by a drag or snap; the click handler and showHalfRunnable read it,
     * the latter to pick which half to show.
     */
    private float currentX;
    private float currentY;
    /**
     * Milliseconds the button stays fully shown before showHalfRunnable shrinks it.
     */
    private static final int HALF_DELAY = 3000;

    public final int SHOW_HALF = 1;
    public final int SHOW_ALL = 2;
    private int stateShow;
    /**
     * Snap speed in pixels per millisecond, used by createAnimator to derive the duration.
     */
    private static final int SPEED = 2;
    private Handler handler;

    private View.OnClickListener mListener;
    public FloatView() {}

    public static FloatView getInstance() {
        if (instance == null) {
            instance = new FloatView();
        }
        return instance;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public void show(Context context) {
        if (floatView == null) {
            // Handler on the main looper, so the delayed shrink runs on the UI thread.
            handler = new Handler(context.getMainLooper());
            floatView = new ImageView(context);
            allBitmap = BitmapFactory.decodeResource(context.getResources(), HsUtils.getIdParser(context).id(R.drawable.honor_sdk_icon_float));
            int bitmapWidth = allBitmap.getWidth();
            int bitmapHeight = allBitmap.getHeight();
            // Splits the icon into left and right halves of bitmapWidth / 2 each; e.g. a 100 px
            // icon gives two 50 px halves.
            halfOfLeftBitmap = Bitmap.createBitmap(allBitmap, 0, 0, bitmapWidth / 2, bitmapHeight);
            halfOfRightBitmap = Bitmap.createBitmap(allBitmap, bitmapWidth / 2, 0, bitmapWidth / 2, bitmapHeight);

            floatView.setScaleType(ImageView.ScaleType.FIT_XY);
            floatView.setImageBitmap(allBitmap);

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            windowLayoutParams = new WindowManager.LayoutParams();

            int floatSize = Utils.dp2px(context, 50);
            windowLayoutParams.width = floatSize;
            windowLayoutParams.height = floatSize;
            windowLayoutParams.x = 0;
            windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            windowLayoutParams.y = 0;
            // The overlay never takes key focus and lets touches outside its bounds pass to the
            // windows behind it.
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
            // older versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                windowLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            windowLayoutParams.format = PixelFormat.RGBA_8888;

            floatView.setOnClickListener(clickListener);
            floatView.setOnTouchListener(touchListener);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            // getIdentifier returns 0 when the platform has no such dimension, which leaves
            // statusBarHeight at 0.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen","android");
            if (id > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(id);
            }
            screenWidth = dm.widthPixels;
        }
        //    如果版本高于 6.0，需要开启该权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the permission, the settings screen is opened and nothing is shown; show
            // must be called again once it is granted, and that call skips the setup above.
            if (!Settings.canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                context.startActivity(intent);
                return;
            }
        }

        // The view is added to the window manager only once; later calls just make a hidden view
        // visible again.
        if (floatView.getParent() == null) {
            windowManager.addView(floatView, windowLayoutParams);
        } else {
            floatView.setVisibility(View.VISIBLE);
        }
        stateShow = SHOW_ALL;
        // Starts the countdown to the half-icon state.
        handler.postDelayed(showHalfRunnable, HALF_DELAY);
    }

    public void hide() {
        if (floatView == null) {
            return;
        }
        // Only hides the view; it stays attached to the window manager, and a scheduled shrink
        // still runs.
        floatView.setVisibility(View.GONE);
    }

    /**
     * Takes the button off the window and drops its pending shrink, then clears the static
     * reference; the next getInstance builds a fresh instance.
     */
    public void recycle() {
        if (floatView != null) {
            handler.removeCallbacks(showHalfRunnable);
            if (floatView.getParent() != null) {
                windowManager.removeView(floatView);
            }
        }
        instance = null;
    }


    /**
     * 动态更新悬浮窗口位置
     */
    private void updatePosition(float x, float y) {
        windowLayoutParams.x = (int) x;
        windowLayoutParams.y = (int) y;
        // Positions are cast to int, so fractional pixels from the animator are dropped.
        windowManager.updateViewLayout(floatView, windowLayoutParams);
    }

    private boolean checkPermission(Context context) {
        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap on the half icon only expands it back and never reaches the external listener.
            if (stateShow == SHOW_HALF) {
                stateShow = SHOW_ALL;

                floatView.setScaleType(ImageView.ScaleType.FIT_XY);
                floatView.setImageBitmap(allBitmap);
                // Re-applies the last window position after the image is swapped.
                updatePosition(currentX, currentY);
                handler.postDelayed(showHalfRunnable, HALF_DELAY);
            } else if (stateShow == SHOW_ALL) {
                if (mListener != null) {
                    mListener.onClick(view);
                }
            }

        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Cleared while the snap animation runs, so touches are ignored until it ends.
        boolean touch = true;
        // Where the finger went down on the screen, to tell a drag from a tap.
        float downX, downY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(!touch) {
                return false;
            }

            float x = event.getRawX();
            float y = event.getRawY() - statusBarHeight;
            // Any touch cancels the pending shrink; it is scheduled again when a snap animation
            // ends or a tap expands the icon.
            handler.removeCallbacks(showHalfRunnable);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // On the half icon there is no drag or snap; returning false lets the view
                    // turn the release into a click, which expands it.
                    if (stateShow == SHOW_HALF) {
                        return false;
                    }
                     float releaseX = currentX;
                    // Snaps to whichever side the window x is nearer, e.g. with screen width 1080,
                    // x 400 snaps to 0 and x 700 snaps to 1080 minus the view width.
                    if (currentX < screenWidth/2) {
                        currentX = 0;
                    } else {
                        currentX = screenWidth - floatView.getWidth();
                    }
                    touch = false;
                    ValueAnimator animator = createAnimator(releaseX, currentX, currentY);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            handler.postDelayed(showHalfRunnable, HALF_DELAY);
                            touch = true;
                            super.onAnimationEnd(animation);
                        }
                    });
                    animator.start();
                    // The button moved along with the finger, so the view would take the release
                    // of a drag for a tap: a drag is consumed here and only a tap is a click.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    return Math.abs(x - downX) > slop || Math.abs(y - downY) > slop;
                case MotionEvent.ACTION_MOVE:
                    if (stateShow == SHOW_HALF) {
                        break;
                    }
                    if (stateShow == SHOW_ALL) {
                        // The window follows the finger minus the grab offset, e.g. raw x 500 with
                        // startX 40 puts the window at 460.
                        currentX = x - startX;
                        currentY = y - startY;
                        updatePosition(currentX, currentY);
                    }
                    break;
            }
            return false;
        }
    };
    private Runnable showHalfRunnable = new Runnable() {
        @Override
        public void run() {
            // Near the left edge the right half of the icon is shown aligned to the start of the
            // view; near the right edge, the left half is shown aligned to the end.
            stateShow = SHOW_HALF;
            if (currentX < screenWidth/2) {
                floatView.setImageBitmap(halfOfRightBitmap);
                floatView.setScaleType(ImageView.ScaleType.FIT_START);

            } else {
                floatView.setScaleType(ImageView.ScaleType.FIT_END);
                floatView.setImageBitmap(halfOfLeftBitmap);
            }
        }
    };

    private ValueAnimator createAnimator(float start, float end, final float y) {
        // Duration is distance divided by SPEED, e.g. a snap from 400 to 0 takes 200 ms; zero
        // distance gives zero duration.
        long duration = (long) (Math.abs(end - start)/SPEED);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // Each evaluated frame also moves the window, keeping y fixed at the release height.
        valueAnimator.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                float currentValue = super.evaluate(fraction, startValue, endValue);
                updatePosition(currentValue, y);
                return currentValue;
            }
        });

        return valueAnimator;
    }

}
