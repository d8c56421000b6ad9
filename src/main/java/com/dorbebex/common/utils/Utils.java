/*
 * Static lookups of device, app, network and display facts, built on Android system services. None
 * of them keep state except getDeviceID, which stores a generated id in the app's preferences.
 * Most return a neutral value ("", 0 or null) instead of throwing when a permission or piece of
 * hardware is missing. getPssMemory reports asynchronously, through a callback on its own thread.
 */
package com.dorbebex.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorbebex.common.callback.Callback;
import com.dorbebex.common.entity.MemoryInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.UUID;

/**
 * Device and app facts.
 */
public class Utils {

    private Utils() {
    }

    public static String getAppName(Context context) {
        // Resolves the label through the PackageManager, so a label given as a resource comes back
        // in the current language.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getAppIconId(Context context) {
        // The icon's resource id, or 0 when the manifest sets none.
        return context.getApplicationInfo().icon;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty PackageInfo instead of null, so getVersionName gives null and
            // getVersionCode gives 0 rather than throwing.
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * This process's total PSS in KB, measured on a background thread and reported there.
     */
    public static void getPssMemory(Context context, final Callback<Integer> callback) {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        new Thread(() -> {
            int pss = 0;
            try {
                // Runs off the calling thread; the result array has one entry, for this process's
                // pid.
                pss = manager.getProcessMemoryInfo(new int[]{Process.myPid()})[0].getTotalPss();
            } catch (RuntimeException ignored) {
                // unknown: 0
            }
            // Called on the new thread, not the caller's, with 0 when the lookup failed.
            callback.onFinish(pss);
        }).start();
    }

    public static MemoryInfo getMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Both values are in bytes, as ActivityManager reports them: total RAM and currently
        // available RAM.
        return new MemoryInfo(info.totalMem, info.availMem);
    }

    /**
     * 0: not connected, 1: Wi-Fi, 2: any other network.
     */
    public static int getNetworkState(Context context) {
        try {
            // getActiveNetworkInfo needs ACCESS_NETWORK_STATE; without it, the SecurityException
            // below gives 0.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Mobile, Ethernet, Bluetooth and VPN types all give 2.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        } catch (SecurityException e) {
            return 0;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The network operator's name.
     */
    public static String getCarrierType(Context context) {
        // The registered operator's name, as TelephonyManager reports it.
        return telephony(context).getNetworkOperatorName();
    }

    /**
     * ISO 3166 alpha-3 code of the current locale's country ("USA", "AUT"); the locale's own code
     * when it has no alpha-3 form.
     */
    public static String getCountry(Context context) {
        // Uses the locale of this context's configuration, which can differ from the default
        // locale that getLanguage() reads.
        Locale locale = context.getResources().getConfiguration().locale;
        try {
            return locale.getISO3Country();
        } catch (MissingResourceException e) {
            return locale.getCountry();
        }
    }

    public static String getLanguage() {
        // Language of the default locale, e.g. "en"; it does not depend on any context.
        return Locale.getDefault().getLanguage();
    }

    /**
     * "" when unavailable or not permitted.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            // Needs READ_PHONE_STATE, and the platform can also refuse the call to ordinary apps;
            // either way the SecurityException gives "".
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * "" when unavailable or not permitted.
     */
    public static String getIMSI(Context context) {
        try {
            // Follows the same permission rules as getIMEI.
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Can be null; getDeviceID treats both null and "" as missing.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi interface's MAC as aa:bb:cc:dd:ee:ff; null when there is none.
     */
    public static String getMac(Context context) {
        try {
            // Looks only at the interface named wlan0; context is not used.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                // %02x prints a byte unsigned, so (byte) 0xAB gives "ab" and 0x05 gives "05".
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWifiMac(Context context) {
        // Same lookup as getMac.
        return getMac(context);
    }

    /**
     * The first IPv4 address that is not a loopback one; null when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // Follows the order of the platform's interface list, so which address wins on a
            // device with several (e.g. Wi-Fi and mobile) is not fixed here; context is not used.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // IPv6 addresses are skipped, including link-local ones.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // none
        }
        return null;
    }

    /**
     * The CPU's ABI, e.g. arm64-v8a.
     */
    @SuppressWarnings("deprecation")
    public static String getCpu() {
        return Build.CPU_ABI;
    }

    public static boolean isPad(Context context) {
        // LARGE and XLARGE screen size classes count as a pad; NORMAL and SMALL do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getWidth(Context context) {
        // Pixels in the current orientation, so width and height swap on rotation.
        return realMetrics(context).widthPixels;
    }

    public static int getHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        // The dp-to-px scale, e.g. 2.0 on an xhdpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * ANDROID_ID, or else a random id kept in the app's preferences.
     */
    public static String getDeviceID(Context context) {
        String id = getAndroidId(context);
        // isEmpty covers both null and "".
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // Private preferences file "common_device": the id survives restarts but not clearing the
        // app's data.
        SharedPreferences preferences = context.getSharedPreferences("common_device", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes in the background, but the new value is already visible to later
            // reads in this process, so repeated calls return the same id.
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Truncates toward zero.
     */
    public static int dp2px(Context context, float dp) {
        // Example: 10.5 dp at density 1.5 gives 15.75, which is returned as 15; there is no
        // rounding to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Immersive full screen: system bars hidden until swiped in.
     */
    public static void hideSystemUi(Window window) {
        // The LAYOUT_* flags lay content out as if the bars were hidden, so it does not jump when
        // they appear. IMMERSIVE_STICKY shows swiped-in bars as overlays that hide again on their
        // own.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
