// Stand-in for the Tencent self-update SDK's update listener.
package com.tencent.tmselfupdatesdk;

import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;

public interface ITMSelfUpdateListener {
    void onDownloadAppProgressChanged(long receiveDataLen, long totalDataLen);

    void onDownloadAppStateChanged(int state, int errorCode, String errorMsg);

    void onUpdateInfoReceived(TMSelfUpdateUpdateInfo info);
}
