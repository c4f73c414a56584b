// Stand-in for the Xiaomi HY DJ pay SDK: init succeeds, every payment comes back cancelled (803).
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.hy.dj.purchase.FeePurchase;

public class HyDJ {
    private static final HyDJ INSTANCE = new HyDJ();

    public static void init(Context context, String appId, String appKey) {
    }

    public static HyDJ getInstance() {
        return INSTANCE;
    }

    public void aliPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(803, "user cancelled"));
    }

    public void wxPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        aliPay(activity, purchase, callback);
    }
}
