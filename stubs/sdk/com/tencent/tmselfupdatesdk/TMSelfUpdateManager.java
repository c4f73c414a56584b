// Stand-in for the Tencent self-update SDK: no update is found, YYB is not installed and its download fails (no network).
package com.tencent.tmselfupdatesdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public class TMSelfUpdateManager {
    private static final TMSelfUpdateManager INSTANCE = new TMSelfUpdateManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITMSelfUpdateListener updateListener;
    private YYBDownloadListener downloadListener;

    public static TMSelfUpdateManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channelId, ITMSelfUpdateListener updateListener,
                     YYBDownloadListener downloadListener, Bundle extra) {
        this.updateListener = updateListener;
        this.downloadListener = downloadListener;
    }

    public void checkSelfUpdate() {
        ITMSelfUpdateListener l = updateListener;
        main.post(() -> l.onUpdateInfoReceived(new TMSelfUpdateUpdateInfo(0, 0, 0, 0, "", "")));
    }

    /** 0 installed, 1 not installed. */
    public int checkYYBInstallState() {
        // Fixed whatever the device holds, whereas the real manager checks whether YYB is
        // installed.
        return 1;
    }

    public void checkYYBDownloaded() {
    }

    public void startPreDownloadYYB(boolean showNotification) {
        YYBDownloadListener l = downloadListener;
        main.post(() -> l.onDownloadYYBStateChanged("", 5, -1, "network unavailable"));
    }

    public void cancelYYBDownload() {
    }

    public void startSelfUpdate(boolean useYYB) {
    }

    public void onActivityResume() {
    }

    public void destroy() {
    }
}
