// Stand-in for the iapppay (LeStore) SDK's entry: init succeeds, every payment comes back cancelled (2).
package com.iapppay.alpha.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.alpha.interfaces.callback.IPayResultCallback;

public class IAppPay {
    public static void init(Activity activity, int orientation, String appId) {
    }

    public static void startPay(Activity activity, String transData, IPayResultCallback callback, int payChannel) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(2, null, "user cancelled"));
    }
}
