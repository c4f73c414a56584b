// Stand-in for the 360 game SDK's result callback (a JSON string).
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
