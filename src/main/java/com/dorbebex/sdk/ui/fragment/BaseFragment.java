/*
 * Base for the SDK's dialog-like pages hosted in HonorMainActivity. onAttach caches the host and
 * the display metrics. onCreateView then inflates the subclass layout through the id parser,
 * centres it at getLayoutWidth's width, wires back and close in initView, and only then calls the
 * subclass init. Navigation goes through the HonorFragmentManager singleton, and values pass
 * between pages through the shared DataCache.
 */
package com.dorbebex.sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorbebex.sdk.R;
import com.dorbebex.sdk.data.DataCache;
import com.dorbebex.sdk.utils.HsUtils;

public abstract class BaseFragment extends Fragment {
    private static final float DEFAULT_WIDTH = 350;
    private static final float DEFAULT_HEIGHT = 220;
    /**
     * The width scale is 480 over the screen densityDpi, capped at 1, so only screens denser than
     * 480 dpi make the page narrower.
     */
    private static final float DEFAULT_DENSITY_DPI = 480;
    protected abstract int getLayoutId();
    protected abstract void init(View view);
    /**
     * The cast in onAttach throws ClassCastException if the page is attached to any other
     * activity.
     */
    private HonorMainActivity mActivity;
    private View mRootView;
    private View mBackView;
    private View mCloseView;
    private boolean isShowBack = true;
    private boolean isShowClose = true;
    private DisplayMetrics displayMetrics;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        displayMetrics = getActivity().getResources().getDisplayMetrics();
        mActivity = (HonorMainActivity) getActivity();
    }

    public int getAction() {
        return mActivity.getAction();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent, the root's XML layout params are dropped, so the centred params built
        // below are the only ones applied.
        mRootView = inflater.inflate(id(getLayoutId()), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getLayoutWidth(), getLayoutHeight());
        params.gravity = Gravity.CENTER;
        mRootView.setLayoutParams(params);
        // This runs before init so a subclass can already call showBack or hideBack on wired
        // buttons.
        initView();
        init(mRootView);
        return mRootView;
    }

    protected void show(BaseFragment fragment, boolean isReplace) {
        if (isReplace) {
            HonorFragmentManager.getInstance().replace(fragment);
        } else {
            HonorFragmentManager.getInstance().add(fragment);
        }
    }

    protected void show(BaseFragment fragment) {
        show(fragment, false);
    }

    protected void back() {
        back(false);
    }

    /**
     * A button press (itemClick true) acts only while the back flag is set, while a call from code
     * always goes through. On the last page the manager finishes the activity instead and marks a
     * user cancel when itemClick is true.
     */
    public void back(boolean itemClick) {
        if (isShowBack() || !itemClick) {
            HonorFragmentManager.getInstance().back(getActivity(), itemClick);
        }
    }

    protected <T extends View> T findView(int id) {
        return findView(mRootView, id);
    }

    protected <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id(id));
    }

    protected <T extends View> T findView(Activity activity, int id) {
        return findView(activity.getWindow().getDecorView(), id);
    }

    protected int id(int id) {
        return HsUtils.getIdParser(getActivity()).id(id);
    }

    /**
     * 点击关闭
     */
    protected void close() {
        close(true);
    }

    protected void close(boolean isItemClick) {
        HonorFragmentManager.getInstance().finishActivity(getActivity(), isItemClick);
    }

    /**
     * The layout must contain both honor_sdk_iv_back and honor_sdk_iv_close, or findViewById
     * returns null and the calls below throw. The flags are read only here, so they must be set
     * before the page is added.
     */
    private void initView() {
        mBackView = findView(R.id.honor_sdk_iv_back);
        mCloseView = findView(R.id.honor_sdk_iv_close);

        if (isShowBack()) {
            mBackView.setVisibility(View.VISIBLE);
        } else {
            mBackView.setVisibility(View.INVISIBLE);
        }
        if (isShowClose()) {
            mCloseView.setVisibility(View.VISIBLE);
        } else {
            mCloseView.setVisibility(View.INVISIBLE);
        }
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back(true);
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    /**
     * This changes the view only; the isShowBack flag, which gates back(true) and the system back
     * key, stays as it was.
     */
    protected void showBack() {
        mBackView.setVisibility(View.VISIBLE);
    }

    protected void hideBack() {
        mBackView.setVisibility(View.INVISIBLE);
    }

    protected boolean isShowClose() {
        return isShowClose;
    }

    public final BaseFragment isShowBack(boolean isShowBack) {
        this.isShowBack = isShowBack;
        return this;
    }

    public final BaseFragment isShowClose(boolean isShowClose) {
        this.isShowClose = isShowClose;
        return this;
    }

    protected boolean isShowBack() {
        return isShowBack;
    }

    /**
     * Keys live in the process-wide DataCache, so every page and the activity share them and can
     * overwrite each other's values.
     */
    public void putArgument(String key, Object object){
        DataCache.getInstance().put(key,object);
    }

    public <T> T getArgument(String key){
        return DataCache.getInstance().get(key);
    }

    private int mLayoutWidth;
    private int mTargetSize;
    private int dp2px(float value) {
        return HsUtils.dp2px(getActivity(), value);
    }

    /**
     * Measures a second inflated copy with unspecified specs to get its natural height, adds 30dp,
     * and caches the sum.
     */
    private int getTargetSize() {
        if (mTargetSize <= 0) {
            View rootView = View.inflate(getActivity(), id(getLayoutId()), null);
            rootView.measure(0, 0);
            mTargetSize = rootView.getMeasuredHeight() + dp2px(30);
        }
        return mTargetSize;
    }
    /**
     * The width is cached once it is positive. Example: at 480 dpi on a 1080x1920 screen, rate is
     * 1, minLen is 1080 and width is 972, which is below 350dp = 1050px. A target size of 990
     * (900px plus 90px) exceeds 972, so the width becomes 1089 and is then clamped to 1080.
     */
    public int getLayoutWidth() {
        if (mLayoutWidth > 0) {
            return mLayoutWidth;
        }
        float rate = DEFAULT_DENSITY_DPI / displayMetrics.densityDpi;
        if (rate > 1.0f) {
            rate = 1.0f;
        }
        int minLen = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int width = (int) (minLen * rate * 0.9);
        mLayoutWidth = Math.min(width, dp2px(DEFAULT_WIDTH));
        // 根据dialog的target高度
        int targetSize = getTargetSize();
        if (mLayoutWidth < targetSize) {
            mLayoutWidth = (int) (targetSize * 1.1f);
        }
        if (mLayoutWidth > minLen) {
            mLayoutWidth = minLen;
        }
        return mLayoutWidth;
    }

    public int getLayoutHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
