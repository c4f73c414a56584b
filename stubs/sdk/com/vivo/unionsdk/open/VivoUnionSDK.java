// Stand-in for the Vivo union SDK: init succeeds, every payment comes back cancelled ("-1"), exit is confirmed.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VivoUnionSDK {
    public static void initSdk(Context context, String appId, boolean debug) {
    }

    public static void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onVivoPayResult(info.getTransNo(), false, "-1"));
    }

    public static void payNow(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payType) {
        pay(activity, info, callback);
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onExitConfirm);
    }
}
