/*
 * Keeps the app context in a static field and makes sure the per-ABI folder for updated native
 * libraries exists under the files dir, using the path DynamicSOLoader builds.
 */
package com.dorbebex.plugin.soupdate;

import android.content.Context;

import java.io.File;

/**
 * The app's context and the folder that holds updated native libraries for this device.
 */
public class DeviceEnvironment {

    private static Context context;

    /**
     * Keeps the app context and makes the folder of updated native libraries.
     */
    public static void init(Context appContext) {
        context = appContext;
        File dir = new File(context.getFilesDir(), DynamicSOLoader.getSoRelativePath());
        // mkdirs runs only when the folder is missing; the log shows true when the folder exists
        // afterwards.
        HLog.logd("DeviceEnvironment.init:" + dir + " " + (dir.isDirectory() || dir.mkdirs()));
    }

    /**
     * Points the Unity engine's IL2CPP loader at the updated native libraries; it is the engine's
     * (libmain/libil2cpp), so without them loaded it throws UnsatisfiedLinkError.
     */
    public static native void nativeSetupIL2CPP();
}
