// Stand-in for the iQiyi game SDK's init callback.
package com.iqiyi.sdk.listener;

public interface GamePlatformInitListener {
    void onSuccess();

    void onFail(String msg);
}
