// Stand-in for the Meizu offline game SDK: init succeeds, every payment comes back cancelled (2), no order awaits confirmation.
package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meizu.gamesdk.model.callback.MzPayListener;

public class MzGameCenterPlatform {
    public static void init(Context context, String appId, String appKey) {
    }

    public static void orderQueryConfirm(Activity activity, MzPayListener listener) {
    }

    public static void singlePay(Activity activity, Bundle payInfo, MzPayListener listener) {
        Bundle info = new Bundle();
        info.putString("orderId", payInfo.getString("orderId"));
        info.putString("productId", payInfo.getString("productId"));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPayResult(2, info, "user cancelled"));
    }
}
