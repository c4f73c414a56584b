// Stand-in for the WiFi master key (Lantern) API factory: the WiFi master key app is not installed, so no request is sent.
package com.lantern.sdk.openapi;

import android.content.Context;

public class WkAPIFactory {
    public static IWkAPI createIWkAPI(Context context) {
        return new IWkAPI() {
            @Override
            public boolean isWkAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(WkSDKParams params) {
                return false;
            }

            @Override
            public void onRelease() {
            }
        };
    }
}
