/*
 * Stand-in for the Play expansion-file downloader library's service interface, as its client
 * calls it (through DownloaderServiceMarshaller.CreateProxy).
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Lacks the library's pause, abort and status calls.
 */
public interface IDownloaderService {

    /** 1 = download over a mobile network too. */
    void setDownloadFlags(int flags);

    void requestContinueDownload();

    /** The messenger the service sends states and progress to from now on. */
    void onClientUpdated(Messenger clientMessenger);
}
