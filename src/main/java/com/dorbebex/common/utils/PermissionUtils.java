/*
 * Routes runtime permission answers back to the callback that asked for them. Each request gets
 * its own request code, stored with its callback in a static map. The activity must forward its
 * onRequestPermissionsResult here, so the matching callback can be removed and called.
 */
package com.dorbebex.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.dorbebex.common.callback.PermissionCallback;

import java.util.HashMap;
import java.util.Map;

public class PermissionUtils {

    /**
     * Pending callbacks by request code; an entry stays until its answer is forwarded.
     */
    private static final Map<Integer, PermissionCallback> CALLBACKS = new HashMap<>();

    /** request codes stay within the 16 bits a FragmentActivity allows */
    private static int nextCode = 0x4d00;

    private PermissionUtils() {
    }

    public static void requestPermission(Activity activity, PermissionCallback callback, String... permissions) {
        int requestCode;
        synchronized (CALLBACKS) {
            // Masking to 16 bits wraps the counter back to 0 after 0xffff; the first code handed
            // out is 0x4d00.
            requestCode = nextCode++ & 0xffff;
            CALLBACKS.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Reports the answer to the callback of requestCode: allowed when every permission was
     * granted, cancel when no answer came.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback;
        synchronized (CALLBACKS) {
            // Removing the entry makes each answer reach its callback once; an unknown or repeated
            // code finds nothing.
            callback = CALLBACKS.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        // Starts false for an empty answer, so a dismissed dialog never counts as granted.
        // Otherwise a single denial makes it false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Passes only the first permission, or null when the answer listed none.
        callback.onResult(granted, requestCode, permissions.length > 0 ? permissions[0] : null, grantResults.length == 0);
    }
}
