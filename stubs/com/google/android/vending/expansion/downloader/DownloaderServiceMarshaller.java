/*
 * Stand-in for the Play expansion-file downloader library's service proxy: the client's calls to
 * the download service go to the service's messenger as messages.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {

    /** What the service's messenger gets (arg1 = flags; replyTo = the client's messenger). */
    public static final int MSG_SET_DOWNLOAD_FLAGS = 1;
    public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 3;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void setDownloadFlags(int flags) {
                // Flags travel in arg1 here, not in a Bundle as the library sends them.
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void requestContinueDownload() {
                send(Message.obtain(null, MSG_REQUEST_CONTINUE_DOWNLOAD));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                message.replyTo = clientMessenger;
                send(message);
            }

            private void send(Message message) {
                try {
                    service.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
