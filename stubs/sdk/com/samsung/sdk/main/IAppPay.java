// Stand-in for the Samsung (iapppay) pay SDK's entry: init succeeds, every payment comes back cancelled (2).
package com.samsung.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.samsung.interfaces.callback.IPayResultCallback;

public class IAppPay {
    public static void init(Activity activity, int orientation, String appId, String channel,
                            String clientId, String clientSecret) {
    }

    public static void startPay(Activity activity, String transData, IPayResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(2, null, "user cancelled"));
    }
}
