// Stand-in for the WiFi master key (Lantern) open API.
package com.lantern.sdk.openapi;

public interface IWkAPI {
    boolean isWkAppInstalled();

    boolean sendReq(WkSDKParams params);

    void onRelease();
}
