/*
 * Stand-in for the Play expansion-file downloader library's client side: starts the download
 * service when this version's main expansion file is missing, and makes the client stub, which
 * hands the service's reports to the client on the main thread while it is connected. The
 * service is this app's com.unity3d.plugin.downloader.UnityDownloaderService, in this process.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.unity3d.plugin.downloader.UnityDownloaderService;

import java.io.File;

public class DownloaderClientMarshaller {

    /** What the client stub's messenger gets: arg1 = state; obj = DownloadProgressInfo / service messenger. */
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final int MSG_ONSERVICECONNECTED = 12;

    /**
     * 0 when <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb is there;
     * else starts the service and answers 2 (download needed).
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        String pkg = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main."
                + versionCode + "." + pkg + ".obb");
        if (main.exists()) {
            return 0;
        }
        // notificationClient goes unused here, unlike the library, which hands it to the download
        // service for its notification.
        context.startService(new Intent(context, serviceClass));
        return 2;
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        return new IStub() {
            private boolean connected;
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!connected) {
                        return;
                    }
                    if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                        client.onDownloadStateChanged(msg.arg1);
                    } else if (msg.what == MSG_ONDOWNLOADPROGRESS) {
                        client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                    } else if (msg.what == MSG_ONSERVICECONNECTED) {
                        client.onServiceConnected((Messenger) msg.obj);
                    }
                }
            });

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            /** Binds to the service: the client hears onServiceConnected next. */
            @Override
            public void connect(Context c) {
                connected = true;
                // No bindService call here: unlike the library, connect hands the service
                // messenger to the client straight away, and the Context goes unused.
                UnityDownloaderService.send(messenger, MSG_ONSERVICECONNECTED, 0, UnityDownloaderService.messenger());
            }

            @Override
            public void disconnect(Context c) {
                connected = false;
            }
        };
    }
}
