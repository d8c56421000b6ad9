/*
 * Builds the relative folder path for updated native libraries from the device's first supported
 * ABI.
 */
package com.dorbebex.plugin.soupdate;

import android.os.Build;

/**
 * Where updated native libraries for this device's CPU are kept.
 */
public class DynamicSOLoader {

    /**
     * The device's preferred ABI, e.g. arm64-v8a.
     */
    public static String getCPUArchitecture() {
        return Build.SUPPORTED_ABIS[0];
    }

    /**
     * The folder of updated native libraries for that ABI, relative to the app's files dir.
     */
    public static String getSoRelativePath() {
        // E.g. arm64-v8a gives so/arm64-v8a.
        return "so/" + getCPUArchitecture();
    }
}
