/*
 * Shows a draggable icon over an activity's own content without a window of its own: show() adds a
 * full-size transparent FrameLayout to the content view, and updatePosition places the icon by
 * scrolling that layer by the negated position. Three seconds after being shown or let go,
 * showHalfRunnable tucks the icon half past the nearer side edge. A tap on a tucked icon brings it
 * back out, and a tap on a fully shown one goes to the listener from setClickListener. Dragging
 * moves the icon, and on release createAnimator slides it to the nearer side edge. The handler,
 * bound to the main looper, and the view callbacks all share currentX, currentY and stateShow.
 */
package com.dorbebex.sdk.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorbebex.common.utils.Utils;
import com.dorbebex.sdk.R;
import com.dorbebex.sdk.utils.HsUtils;

public class FloatViewNoPermission
{

    private ImageView floatView;
    private FrameLayout rootView;
    private FrameLayout container;
    private Handler handler;
    private Bitmap allBitmap;
    /**
     * Status bar height in pixels, left 0 when the window is fullscreen or the size resource is
     * missing; it is taken off raw touch Y so that Y is measured from below the status bar.
     */
    private float statusHeight;
    private float screenHeight;
    /**
     * Top-left of the icon within the container in pixels; while the icon is fully shown,
     * updatePosition writes clamped values back here.
     */
    private float currentX;
    private float currentY;
    /**
     * Finger offset inside the icon at ACTION_DOWN, kept so the icon does not jump to put its
     * corner under the finger while dragged.
     */
    private float startX;
    private float startY;
    private View.OnClickListener mListener;
    /**
     * Values of stateShow: SHOW_HALF while the icon sits half past a side edge, SHOW_ALL while it
     * is wholly inside the area.
     */
    public final int SHOW_HALF = 1;
    public final int SHOW_ALL = 2;
    /**
     * DELAY is the number of milliseconds before tucking; SPEED is the snap slide's speed in
     * pixels per millisecond.
     */
    private static final int DELAY = 3000;
    private static final int SPEED = 2;
    private int stateShow;
    private float screenWidth;

    /**
     * 点击事件：半隐藏时点击变为完全显示，完全显示时点击执行点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // In the half state a tap only brings the icon back from the edge it sits on, e.g.
            // with screenWidth 1080 and a 150 px icon, x -75 goes to 0 and x 1005 goes to 930, and
            // the tuck is scheduled again.
            if (stateShow == SHOW_HALF)
            {
                if (currentX < screenWidth / 2)
                {
                    currentX = 0;
                }
                else
                {
                    currentX = screenWidth - floatView.getWidth();
                }
                updatePosition(currentX, currentY);
                handler.postDelayed(showHalfRunnable, DELAY);
            }
            else if (stateShow == SHOW_ALL)
            {
                if (mListener != null)
                {
                    mListener.onClick(v);
                }
            }
            // Set after the branch, so the move above ran unclamped under the half state; the next
            // touch then takes the dragging path.
            stateShow = SHOW_ALL;
        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        // Cleared while the snap animation runs; every event in that time is consumed and ignored,
        // so a new drag can't fight the animator.
        boolean touch = true;
        // Where the finger went down on the screen, to tell a drag from a tap.
        float downX, downY;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (!touch)
            {
                return true;
            }
            float rawX = event.getRawX();
            float rawY = event.getRawY() - statusHeight;
            // Any touch cancels a pending tuck; it is scheduled again when a snap ends or a tap on
            // a tucked icon is handled.
            handler.removeCallbacks(showHalfRunnable);
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // 记录按下时在视图内的坐标
                    startY = event.getY();
                    startX = event.getX();
                    downX = rawX;
                    downY = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A tucked icon does not drag; its touches fall through to the click listener,
                    // which brings it out.
                    if (stateShow == SHOW_HALF)
                    {
                        break;
                    }
                    // Keeps the finger at the same spot inside the icon, e.g. a raw X of 400 less
                    // an offset of 60 puts the icon's left at 340.
                    currentX = rawX - startX;
                    currentY = rawY - startY;
                    updatePosition(currentX, currentY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (stateShow == SHOW_HALF)
                    {
                        break;
                    }
                    // Snaps to the nearer side by the icon's current left, e.g. with screenWidth
                    // 1080 and a 150 px icon, a release at 600 goes to 930 and one at 300 goes to
                    // 0.
                    float releaseX = currentX;
                    if (currentX < screenWidth / 2)
                    {
                        currentX = 0;
                    }
                    else
                    {
                        currentX = screenWidth - floatView.getWidth();
                    }
                    touch = false;
                    // Animates x only; y stays where the drag left it, already clamped.
                    ValueAnimator animator = createAnimator(releaseX, currentX, currentY);
                    animator.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                            super.onAnimationCancel(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // The tuck is only scheduled once the slide has finished, and touches
                            // are taken again from then on.
                            handler.postDelayed(showHalfRunnable, DELAY);
                            touch = true;
                            super.onAnimationEnd(animation);
                        }
                    });
                    animator.start();
                    // The icon moved along with the finger, so the view would take the release
                    // of a drag for a tap: a drag is consumed here and only a tap reaches the
                    // OnClickListener.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    return Math.abs(rawX - downX) > slop || Math.abs(rawY - downY) > slop;
            }
            // 此处必须返回false，否则OnClickListener获取不到监听
            return false;
        }
    };

    public void show(Activity activity)
    {
        // Built on the first call only; later calls reuse the same views and just show the icon,
        // refresh the size and restart the timer.
        if (floatView == null)
        {
            handler = new Handler(activity.getMainLooper());
            rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            floatView = new ImageView(activity);
            FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.TRANSPARENT);
            container.setLayoutParams(layoutParams);
            container.addView(floatView);
            // The icon is a 50 dp square at the container's top-left, so its position comes only
            // from the container's scroll.
            int size = Utils.dp2px(activity, 50F);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(size, size);
            floatView.setLayoutParams(layout);
            allBitmap = BitmapFactory.decodeResource(activity.getResources(), HsUtils.getIdParser(activity).id(R.drawable.honor_sdk_icon_float));
            floatView.setScaleType(ImageView.ScaleType.FIT_XY);
            floatView.setImageBitmap(allBitmap);
            floatView.setOnClickListener(clickListener);
            floatView.setOnTouchListener(touchListener);
            // statusHeight stays 0 when the window has FLAG_FULLSCREEN set.
            if (isStatusBarShown(activity))
            {
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0)
                {
                    statusHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
            }
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            Point outPoint = new Point();
            // getRealSize counts the whole display, system bars included; this size is only a
            // first guess until the content view has been laid out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                defaultDisplay.getRealSize(outPoint);
            }
            else
            {
                defaultDisplay.getSize(outPoint);
            }
            screenHeight = outPoint.y - statusHeight;
            screenWidth = outPoint.x;
            rootView.addView(container);
        }
        // The icon lives in the content view, which leaves out the system bars that are shown (a
        // navigation bar too), so once laid out its size bounds the icon, not the display's.
        if (rootView.getHeight() > 0)
        {
            screenHeight = rootView.getHeight();
            screenWidth = rootView.getWidth();
        }
        floatView.setVisibility(View.VISIBLE);
        // Set before updatePosition so the clamp applies, e.g. a tucked x of -75 becomes 0.
        stateShow = SHOW_ALL;
        // A half-hidden icon comes out fully, as its state now says.
        updatePosition(currentX, currentY);
        handler.postDelayed(showHalfRunnable, DELAY);
    }

    public static boolean isStatusBarShown(Activity activity)
    {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Masking out FLAG_FULLSCREEN leaves the flags unchanged only when that bit was not set,
        // so this is true for a non-fullscreen window.
        return (params.flags & (~WindowManager.LayoutParams.FLAG_FULLSCREEN)) == params.flags;
    }

    public void hide()
    {
        if (floatView != null)
        {
            // Only hides the icon; the container stays in the content view, and show() makes the
            // same icon visible again.
            floatView.setVisibility(View.GONE);
        }
    }

    private Runnable showHalfRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Set first so updatePosition skips its clamping and half the icon can lie outside,
            // e.g. width 1080 and a 150 px icon give x -75 on the left or 1005 on the right.
            stateShow = SHOW_HALF;
            if (currentX < screenWidth / 2)
            {
                currentX = -floatView.getWidth() / 2;
            }
            else
            {
                currentX = screenWidth - floatView.getWidth() / 2;
            }
            updatePosition(currentX, currentY);
        }
    };

    public void setClickListener(View.OnClickListener listener)
    {
        mListener = listener;
    }

    private void updatePosition(float x, float y)
    {
        // Clamping applies only when fully shown, and clamped values are written back so later
        // moves and snaps start from them, e.g. with height 1800 and a 150 px icon, y 1700 becomes
        // 1650.
        if (stateShow == SHOW_ALL)
        {
            if (x < 0)
            {
                currentX = 0;
                x = 0;
            }
            else if (x > (screenWidth - floatView.getWidth()))
            {
                x = screenWidth - floatView.getWidth();
                currentX = x;
            }
            if (y < 0)
            {
                currentY = 0;
                y = 0;
            }
            else if (y > (screenHeight - floatView.getHeight()))
            {
                y = screenHeight - floatView.getHeight();
                currentY = y;
            }
        }
        // scrollTo shifts the container's content the opposite way, so scrolling to (-x, -y) draws
        // the icon at (x, y).
        container.scrollTo((int) -x, (int) -y);
    }

    private ValueAnimator createAnimator(float start, float end, final float y)
    {
        // Duration in milliseconds is distance over SPEED, e.g. 300 px to the edge takes 150 ms;
        // no distance gives 0.
        long duration = (long) (Math.abs(end - start) / SPEED); // 速度
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        // The evaluator doubles as the frame hook: each computed x goes to updatePosition with the
        // fixed y.
        valueAnimator.setEvaluator(new FloatEvaluator()
        {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue)
            {
                float currentValue = super.evaluate(fraction, startValue, endValue);
                updatePosition(currentValue, y);
                return currentValue;
            }
        });
        return valueAnimator;
    }

    public void recycle()
    {
    }

}
