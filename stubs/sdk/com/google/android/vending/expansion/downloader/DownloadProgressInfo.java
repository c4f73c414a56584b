// Stand-in for the expansion downloader library's progress report; no download runs here, so none is sent.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
