// Stand-in for the Coolpad pay SDK: init succeeds, every payment comes back cancelled (2).
package com.yulong.android.paysdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yulong.android.paysdk.base.IPayResultCallback;

public class CoolpayApi {
    public static CoolpayApi createCoolpay(Context context) {
        return new CoolpayApi();
    }

    public void init(Context context, String appId) {
    }

    public void startPay(Activity activity, String payParams, IPayResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(2, "", "user cancelled"));
    }
}
