/*
 * Stand-in for Unity's expansion-file download service (in the real setup a subclass of the Play
 * downloader library's DownloaderService, declared in the manifest). No licence check or download
 * runs here: the service reports to its client the states and progress it is told through
 * reportState / reportProgress, keeps the download flags it is sent, and resumes a paused download
 * (state 4, downloading) when asked to continue. A client that connects hears the last state and
 * progress again.
 */
package com.unity3d.plugin.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;

public class UnityDownloaderService extends Service {

    public interface IGetPublicKey {
        String getPublicKey();
    }

    private static IGetPublicKey publicKey;
    private static Messenger messenger;
    private static Messenger client;
    private static int state;
    private static int flags;
    private static DownloadProgressInfo progress;

    /** Gives the app's licensing key to the service (unused here: no licence check runs). */
    public static void setGetPublicKeyCallback(IGetPublicKey callback) {
        publicKey = callback;
    }

    /** The download is now in this state (the library's numbers, 1..19); the client hears it. */
    public static void reportState(int newState) {
        state = newState;
        send(client, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, newState, null);
    }

    public static void reportProgress(long overallTotal, long overallProgress) {
        progress = new DownloadProgressInfo(overallTotal, overallProgress);
        send(client, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS, 0, progress);
    }

    /** The flags the client set last (1 = mobile network allowed). */
    public static int downloadFlags() {
        return flags;
    }

    /** The service's end: gets the client proxy's messages on the main thread. */
    public static synchronized Messenger messenger() {
        if (messenger == null) {
            messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS) {
                        flags = msg.arg1;
                    } else if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD) {
                        if (state >= 6 && state <= 14) {
                            reportState(4);
                        }
                    } else if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
                        client = msg.replyTo;
                        if (state != 0) {
                            reportState(state);
                        }
                        if (progress != null) {
                            reportProgress(progress.mOverallTotal, progress.mOverallProgress);
                        }
                    }
                }
            });
        }
        return messenger;
    }

    public static void send(Messenger to, int what, int arg1, Object obj) {
        if (to == null) {
            return;
        }
        try {
            to.send(Message.obtain(null, what, arg1, 0, obj));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger().getBinder();
    }
}
