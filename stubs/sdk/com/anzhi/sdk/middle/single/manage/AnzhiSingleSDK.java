// Stand-in for the Anzhi single-game SDK: the sign-in page is closed unsigned (2) and payments come back cancelled (2), both through the callback set at init.
package com.anzhi.sdk.middle.single.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AnzhiSingleSDK {
    private static final AnzhiSingleSDK INSTANCE = new AnzhiSingleSDK();
    private AnzhiCallback callback;

    public static AnzhiSingleSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appKey, String appSecret, AnzhiCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onLoginResult("", "", "{\"code\":2,\"desc\":\"user cancelled\"}"));
        }
    }

    public void pay(Activity activity, String orderId, String desc, float price, String callbackInfo) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(2, "{\"code\":2,\"desc\":\"user cancelled\"}"));
        }
    }

    public void subGameInfo(String info) {
    }
}
