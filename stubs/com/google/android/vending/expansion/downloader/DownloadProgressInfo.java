/*
 * Stand-in for the Play expansion-file downloader library's progress report.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Only two of the real class's progress fields exist here.
 */
public class DownloadProgressInfo {

    public long mOverallTotal;
    public long mOverallProgress;

    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
