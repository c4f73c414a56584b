// Stand-in for the Tencent self-update SDK's YYB (app store) download listener.
package com.tencent.tmselfupdatesdk;

public interface YYBDownloadListener {
    void onCheckDownloadYYBState(String url, int state, long receiveDataLen, long totalDataLen);

    void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

    void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);
}
