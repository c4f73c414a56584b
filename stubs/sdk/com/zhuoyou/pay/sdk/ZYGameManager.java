// Stand-in for the Zhuoyi pay SDK: init succeeds, every recharge fails (user cancelled).
package com.zhuoyou.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

public class ZYGameManager {
    public static void init(Activity activity, ZYInitListener listener) {
        listener.iniSuccess();
    }

    public static void pay(PayParams params, Activity activity, ZYRechargeListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.fail(params, "user cancelled"));
    }
}
