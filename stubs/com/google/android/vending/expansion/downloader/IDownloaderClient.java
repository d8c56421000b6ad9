/*
 * Stand-in for the Play expansion-file downloader library's client interface: what the download
 * service tells its client.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {

    void onServiceConnected(Messenger m);

    /** The library's states: 1 idle ... 5 completed, 6..14 paused, 15..19 failed. */
    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
