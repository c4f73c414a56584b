// Stand-in for the expansion downloader library's service interface, as the client sees it.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Hands the service the client's messenger; the service answers with its current state. */
    void onClientUpdated(Messenger clientMessenger);
}
