/*
 * Works out how large a display cutout (notch) is for the current activity and hands the result to
 * a Callback as a NotchScreenInfo. A bundled asset list of device names can force the status bar
 * height as the answer. Otherwise, on API 28 and up, the code reads the cutout from the window
 * insets. On API 26–27 it chains vendor probes reached by reflection or system features, then
 * reads the matching vendor size. notifyResult merges each size with a rounded-corner size so that
 * the reported width is the larger side.
 */
package com.dorbebex.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.NotchScreenInfo;
import com.dorbebex.common.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Static-only helper whose state is the lazily loaded device list and the flag that gates the
 * insets listener; all vendor probes log and swallow reflection failures, so a missing hidden
 * class simply reads as "no notch" or "not applied".
 */
public class NotchScreenAdapter {

    /**
     * Lines of notch_list.txt after the first, de-duplicated; null until parseNotchList first
     * runs, and left empty rather than null if the asset cannot be read, so it is never reloaded.
     */
    private static ArrayList<String> phoneLists;

    /**
     * Static and shared by every activity: set true for each API 28+ request and cleared by the
     * listener once it sees a non-zero cutout size, after which later inset dispatches no longer
     * reach the callback.
     */
    static boolean awaitingNotchSize;

    private static boolean hasNotchScreenXiaoMi() {
        int hasNotch = 0;
        try {
            // SystemProperties is a hidden platform class, so getInt is looked up reflectively;
            // the default 0 means an absent property counts as no notch, and only the exact value
            // 1 returns true.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            method.setAccessible(true);
            hasNotch = (int) method.invoke(null, "ro.miui.notch", 0);
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "hasNotchScreenXiaoMi:" + e.getMessage());
        }
        return hasNotch == 1;
    }

    private static boolean hasNotchScreenMeiZu() {
        boolean hasNotch = false;
        try {
            Class<?> flymeFeature = Class.forName("flyme.config.FlymeFeature");
            // A static boolean field read with get(null); ClassNotFoundException or
            // NoSuchFieldException on other devices falls into the catch and leaves false.
            Field IS_FRINGE_DEVICE = flymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            IS_FRINGE_DEVICE.setAccessible(true);
            hasNotch = (boolean) IS_FRINGE_DEVICE.get(null);
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "hasNotchScreenMeiZu:" + e.getMessage());
        }
        return hasNotch;
    }

    private static boolean hasNotchScreenHuaWei(Context context) {
        boolean hasNotch = false;
        try {
            // Loaded through the app's class loader; on devices without this class the catch
            // returns false.
            Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            method.setAccessible(true);
            hasNotch = (boolean) method.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "hasNotchScreenHuaWei:" + e.getMessage());
        }
        return hasNotch;
    }

    /**
     * Samsung
     */
    public static boolean hasNotchScreenSamsung(Context context) {
        boolean hasNotch = false;
        try {
            Resources resources = context.getResources();
            // Looks up the platform's built-in cutout description string; any non-empty value is
            // taken as a notch, whatever its contents.
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String cutoutSpec = null;
            if (resourceId > 0) {
                cutoutSpec = resources.getString(resourceId);
            }

            if (cutoutSpec != null && !TextUtils.isEmpty(cutoutSpec)) {
                hasNotch = true;
            }
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "hasNotchScreenHuaWeiSamsung:" + e.getMessage());
        }
        return hasNotch;
    }

    private static boolean hasNotchScreenOppo(Context context) {
        // Pure system-feature query with no reflection, so it cannot throw for a missing class; it
        // just returns false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * hasNotch selects which feature code is asked about: VIVO_NOTCH (32) for a cutout or
     * VIVO_FILLET (8) for rounded corners, as used by getRoundCorner.
     */
    private static boolean hasNotchScreenVivo(Context context, boolean hasNotch) {
        int VIVO_NOTCH = 32;
        int VIVO_FILLET = 8;
        boolean ret = false;
        int code = hasNotch ? VIVO_NOTCH : VIVO_FILLET;
        try {
            Class<?> FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport",int.class);
            method.setAccessible(true);
            ret = (boolean) method.invoke(FtFeature,code);
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "hasNotchScreenVivo:" + e.getMessage());
        }
        return ret;
    }

    private static NotchScreenInfo getNotchSizeMeiZu (Context context){
        int notchHeight = 0;
        int notchWidth = 0;
        // Either resource may be missing independently; a missing one leaves that side at 0, yet
        // the result is still marked successful.
        int resId = context.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resId > 0) {
            notchHeight = context.getResources().getDimensionPixelSize(resId);
        }
        resId = context.getResources().getIdentifier("fringe_width", "dimen", "android");
        if (resId > 0) {
            notchWidth = context.getResources().getDimensionPixelSize(resId);
        }
        NotchScreenInfo info = new NotchScreenInfo();
        info.success(true);
        info.setNotchHeight(notchHeight);
        info.setNotchWidth(notchWidth);
        return info;
    }

    private static NotchScreenInfo getNotchSizeHuaWei(Context context) {
        NotchScreenInfo info = new NotchScreenInfo();
        try {
            Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = HwNotchSizeUtil.getMethod("getNotchSize");
            method.setAccessible(true);
            // The returned array is read as width at index 0 and height at index 1; success is set
            // only if the call and both reads complete.
            int[] ret = (int[])method.invoke(HwNotchSizeUtil);
            info.success(true);
            info.setNotchWidth(ret[0]);
            info.setNotchHeight(ret[1]);
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "getNotchSizeHuaWei:" + e.getMessage());
        }
        return info;
    }

    private static NotchScreenInfo getNotchSizeXiaoMi(Context context) {
        NotchScreenInfo info = new NotchScreenInfo();
        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        int resourceHeightId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        int notchWidth = 0;
        int notchHeight = 0;
        // Both dimension resources must exist; otherwise the info is returned without success or
        // sizes.
        if (resourceId > 0 && resourceHeightId > 0) {
            notchWidth = context.getResources().getDimensionPixelSize(resourceId);
            notchHeight = context.getResources().getDimensionPixelSize(resourceHeightId);
            info.success(true);
            info.setNotchWidth(notchWidth);
            info.setNotchHeight(notchHeight);
        }
        return info;
    }

    private static NotchScreenInfo getNotchSizeOppo(Context context) {
        NotchScreenInfo info = new NotchScreenInfo();
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", String.class);
            method.setAccessible(true);
            String ret = (String) method.invoke(SystemProperties.newInstance(), "ro.oppo.screen.heteromorphism");
            // The property is parsed as two "x,y" corner points separated by a colon, after
            // brackets are stripped; e.g. "[100,0:400,80]" splits into "100,0" and "400,80",
            // giving width 400-100=300 and height 80-0=80. A malformed number throws
            // NumberFormatException into the catch.
            if (ret != null) {
                ret = ret.replace("[", "");
                ret = ret.replace("]", "");
                String[] split = ret.split(":");
                if (split.length == 2) {
                    String[] leftSize = split[0].split(",");
                    String[] rightSize = split[1].split(",");
                    int leftX = Integer.parseInt(leftSize[0]);
                    int leftY = Integer.parseInt(leftSize[1]);
                    int rightX = Integer.parseInt(rightSize[0]);
                    int rightY = Integer.parseInt(rightSize[1]);
                    int notchWidth = rightX - leftX;
                    int notchHeight = rightY - leftY;
                    info.success(true);
                    info.setNotchWidth(notchWidth);
                    info.setNotchHeight(notchHeight);
                }
            }
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "getNotchSizeOppo:" + e.getMessage());
        }
        return info;
    }

    private static NotchScreenInfo getNotchSizeVivo(Context context) {
        NotchScreenInfo info = new NotchScreenInfo();
        // Fixed 27 by 100 density-independent pixels converted to px and rounded by adding 0.5
        // before truncation; at density 3.0 this gives width 81 and height 300, which notifyResult
        // later swaps to 300 by 81.
        double width = 27.0F * context.getResources().getDisplayMetrics().density;
        double height = 100.0F * context.getResources().getDisplayMetrics().density;
        int notchWidth = (int) (width + 0.5);
        int notchHeight = (int) (height + 0.5);
        info.success(true);
        info.setNotchWidth(notchWidth);
        info.setNotchHeight(notchHeight);
        return info;
    }

    /**
     * Uses the status bar height as both notch width and height; success is set even when the
     * resource is absent, leaving both sizes unset.
     */
    private static NotchScreenInfo getCommonInfo(Context context){
        NotchScreenInfo info = new NotchScreenInfo();
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int notchSize = 0;
        if (resourceId > 0) {
            notchSize = context.getResources().getDimensionPixelSize(resourceId);
            info.setNotchHeight(notchSize);
            info.setNotchWidth(notchSize);
        }
        info.success(true);
        return info;
    }

    /**
     * Probes run in a fixed order and the first positive one picks the size reader, so a device
     * answering several probes is measured by the earliest; with no match an info marked
     * successful but with no size set is returned.
     */
    private static NotchScreenInfo getNotchSize(Activity context) {
        if (hasNotchScreenHuaWei(context)) {
            return getNotchSizeHuaWei(context);
        }

        if (hasNotchScreenXiaoMi()) {
            return getNotchSizeXiaoMi(context);
        }

        if (hasNotchScreenOppo(context)) {
            return getNotchSizeOppo(context);
        }

        // Passing true asks the feature query about the cutout code rather than the rounded-corner
        // code.
        if (hasNotchScreenVivo(context,true)) {
            return getNotchSizeVivo(context);
        }

        if (hasNotchScreenMeiZu()) {
            return getNotchSizeMeiZu(context);
        }

        // A non-empty platform cutout string leads to the status bar height, not to a measured
        // cutout.
        if (hasNotchScreenSamsung(context)){
            return getCommonInfo(context);
        }

        NotchScreenInfo result = new NotchScreenInfo();
        result.success(true);
        return result;
    }

    /**
     * Toggles a flag bit in the decor view's system UI visibility: hasNotch true clears it, false
     * sets it; returns false without touching anything when the matching probe says no.
     */
    private static boolean setNotchFeatureMeiZu(Activity activity, boolean hasNotch) {
        if(!hasNotchScreenMeiZu()){
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        int meizuNotchFlag = 0x00000080;
        if(hasNotch){
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~meizuNotchFlag);
        }else{
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | meizuNotchFlag);
        }
        return true;
    }

    private static boolean setNotchFeatureXiaoMi(Activity activity, boolean hasNotch) {
        try {
            // Three flag bits combined into one mask that is added or cleared in a single
            // reflective call on the Window.
            int MiuiFLAGNOTCHCONFIG = 0x00000100 | 0x00000200 | 0x00000400;
            Method method;
            if (hasNotch) {
                // These Window methods exist only on some builds; on others getMethod throws and
                // the method returns false, letting setNotchFeature try the next vendor.
                method = Window.class.getMethod("clearExtraFlags", int.class);
            } else {
                method = Window.class.getMethod("addExtraFlags", int.class);
            }
            method.setAccessible(true);
            method.invoke(activity.getWindow(), MiuiFLAGNOTCHCONFIG);
            return true;
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "setNotchFeatureXiaoMi:"+e.getMessage());
            return false;
        }
    }

    private static boolean setNotchFeatureHuaWei(Activity activity, boolean hasNotch) {
        boolean ret = false;
        try {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            Class<?> LayoutParamsEx = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> layoutParamsEx = LayoutParamsEx.getConstructor(WindowManager.LayoutParams.class);
            // The vendor wrapper is built around the live window LayoutParams, so flag changes
            // made through it act on the window's own attributes object.
            Object obj = layoutParamsEx.newInstance(layoutParams);
            int HwFLAGNOTCHSUPPORT = 0x00010000;
            Method method = null;
            if (hasNotch) {
                method = LayoutParamsEx.getMethod("clearHwFlags", int.class);
            } else {
                method = LayoutParamsEx.getMethod("addHwFlags", int.class);
            }
            method.setAccessible(true);
            method.invoke(obj, HwFLAGNOTCHSUPPORT);
            ret = true;
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "setNotchFeatureHuaWei:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Tries each vendor setter in turn and stops at the first that reports success; success only
     * means the reflective call went through, not that the device has a cutout, so a later setter
     * is skipped once an earlier one succeeds.
     */
    public static void setNotchFeature(Activity activity, boolean hasNotch){
        if (setNotchFeatureHuaWei(activity, hasNotch)){
            return;
        }
        if (setNotchFeatureXiaoMi(activity, hasNotch)){
            return;
        }
        if (setNotchFeatureSamsung(activity, hasNotch)){
            return;
        }
        setNotchFeatureMeiZu(activity, hasNotch);
    }

    /**
     * Samsung
     * @param activity Activity
     * @param hasNotch boolean
     * @return boolean
     */
    private static boolean setNotchFeatureSamsung(Activity activity, boolean hasNotch) {
        // Writes layoutInDisplayCutoutMode through reflection so it compiles without the API 28
        // field: hasNotch true picks NEVER, keeping the window out of the cutout, and false picks
        // SHORT_EDGES, letting it extend into it.
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        boolean ret = false;
        try {
            Field layoutInDisplayCutoutModeFld = layoutParams.getClass().getField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutModeFld.setAccessible(true);
            if(hasNotch){
               layoutInDisplayCutoutModeFld.setInt(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            }else{
                layoutInDisplayCutoutModeFld.setInt(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            }
            // Changing the LayoutParams object alone has no effect; setAttributes is what makes
            // the window apply the new mode.
            window.setAttributes(layoutParams);
            ret = true;
        } catch (Exception e) {
            Log.d("NotchScreenAdapter", "setNotchFeatureSamsung:" + e.getMessage());
        }
        return ret;
    }

    /**
     * On API 28+ returns whether the root insets carry a cutout; insets are null before the view
     * is attached, which reads as false. Below API 28 it returns true without checking.
     */
    private static boolean hasNotchScreenP(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets == null) {
                return false;
            }

            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            return displayCutout != null && displayCutout.getBoundingRects() != null;
        }

        return true;
    }

    /**
     * Gives a square rounded-corner size: 20 dp when the rounded-corner feature is reported
     * (density 2.75 gives 55), the status bar height for one specific manufacturer and model pair,
     * and otherwise an info with no size set.
     */
    private static NotchScreenInfo getRoundCorner(Context context) {
        NotchScreenInfo info = new NotchScreenInfo();
        if(hasNotchScreenVivo(context,false)){
            double size = 20.0F * context.getResources().getDisplayMetrics().density;
            int width_height = (int) (size + 0.5);
            info.setNotchWidth(width_height);
            info.setNotchHeight(width_height);
        }else if("Meizu".equals(Build.MANUFACTURER) && "16th".equals(Build.MODEL)){
            return getCommonInfo(context);
        }
        return info;
    }

    /**
     * Merges the cutout size into the rounded-corner info and reports that object, so the corner
     * info passed in is modified.
     */
    private static void notifyResult(NotchScreenInfo info, NotchScreenInfo roundCornerInfo, Callback<NotchScreenInfo> callBack) {
        int width = info.getNotchWidth();
        int height = info.getNotchHeight();
        int round_width = roundCornerInfo.getNotchWidth();
        int round_height = roundCornerInfo.getNotchHeight();
        // Orders the pair so width holds the larger side: 80 by 300 becomes 300 by 80.
        if(width < height){
            int tmp = width;
            width = height;
            height = tmp;
        }
        // Each side is then at least the rounded-corner size; e.g. a 0 by 0 cutout with 55 by 55
        // corners reports 55 by 55.
        width = Math.max(width, round_width);
        height = Math.max(height, round_height);
        roundCornerInfo.setNotchWidth(width);
        roundCornerInfo.setNotchHeight(height);
        roundCornerInfo.success(true);
        callBack.onFinish(roundCornerInfo);
    }

    private static void parseNotchList(Context context) {
        // Loaded once per process; later calls reuse the cached list.
        if (phoneLists == null){
            phoneLists = new ArrayList();
            try {
                InputStream inputStream = context.getAssets().open("notch_list.txt");
                StringBuilder builder = FileUtils.readFile(inputStream);
                // Lines are split on "\n" only, and the loop never adds index 0, so a file needs
                // at least two lines to contribute any entry.
                String[] array = builder.toString().split("\n");
                if (array != null && array.length > 1){
                    for (int i = 0; i < array.length; i++){
                        if (i != 0 && !phoneLists.contains(array[i])){
                            phoneLists.add(array[i]);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point that reports the size through callBack. Devices on the asset list get the status
     * bar height at once. API 28+ answers asynchronously from an insets listener, possibly more
     * than once. API 26–27 answers synchronously from the vendor probes after putting the window
     * into cutout mode. Older versions report only the rounded-corner size.
     */
    @SuppressLint("NewApi")
    public static void getNotchScreenSize(final Activity activity, final Callback<NotchScreenInfo> callBack) {
        parseNotchList(activity);
        // Built in the same "MANUFACTURER:MODEL" form that list entries must match exactly.
        String name = Build.MANUFACTURER + ":" + Build.MODEL;
        Log.d("getNotchScreenSize", "phoneName:" + name);
        if (phoneLists.contains(name)){
            callBack.onFinish(getCommonInfo(activity));
            return;
        }
        final NotchScreenInfo info = new NotchScreenInfo();
        final NotchScreenInfo roundCornerInfo = getRoundCorner(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                // The listener goes on the root of the view hierarchy, which receives the window
                // insets first.
                final View rootView = contentView.getRootView();
                // Set before the listener is installed so the first dispatch after the layout
                // changes below reaches the callback.
                awaitingNotchSize=true;
                rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                        DisplayCutout cutout = insets.getDisplayCutout();
                        Log.e("NotchScreenInfo", "cutout:" + cutout);
                        if (cutout != null) {
                            List<Rect> rects = cutout.getBoundingRects();
                            Log.e("NotchScreenInfo", "rects:" + rects);
                            if (rects != null && rects.size() != 0) {
                                Log.e("NotchScreenInfo", "rects.size:" + rects.size());
                                // With several cutouts only the last rectangle's size is kept,
                                // since each pass overwrites the same info.
                                for (Rect rect : rects) {
                                    info.setNotchWidth(rect.right - rect.left);
                                    info.setNotchHeight(rect.bottom - rect.top);
                                }
                            }
                        }
                        Log.e("NotchScreenInfo", "info:" + info.toString());
                        // Once a non-zero size has been reported, further inset dispatches pass
                        // through without calling back again.
                        if (!awaitingNotchSize) {
                            return insets;
                        }
                        // A zero result still reaches the callback but leaves the flag set, so a
                        // later dispatch with a real cutout is reported too.
                        if (info.getNotchHeight() != 0 || info.getNotchWidth() != 0) {
                            awaitingNotchSize = false;
                        }
                        notifyResult(info, roundCornerInfo, callBack);
                        return insets;
                    }
                });

                // Fullscreen, layout-fullscreen and short-edge cutout mode let the window extend
                // across the cutout, and the listener above reads the cutout from the insets
                // dispatched after these changes.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );

                // The same attributes object is modified and handed back to setAttributes, which
                // makes the window apply the mode and send new insets.
                final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                activity.getWindow().setAttributes(lp);

            } else {
                // Puts the window into cutout-extending mode through whichever vendor setter
                // succeeds first, then measures with the vendor probe chain.
                setNotchFeature(activity, false);
                notifyResult(getNotchSize(activity), roundCornerInfo, callBack);
            }
        }else{
            // Below API 26 no cutout is measured; the empty info only lets the rounded-corner size
            // through notifyResult.
            notifyResult(info, roundCornerInfo, callBack);
        }
    }

}
