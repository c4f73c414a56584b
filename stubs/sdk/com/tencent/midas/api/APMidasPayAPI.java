// Stand-in for the Tencent Midas pay SDK's entry: init succeeds, every payment comes back cancelled (2).
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

public class APMidasPayAPI {
    public static void setEnv(String env) {
    }

    public static void setLogEnable(boolean enable) {
    }

    public static void init(Context context, APMidasGameRequest request) {
    }

    public static void launchPay(Activity activity, APMidasGoodsRequest request, IAPMidasPayCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.MidasPayCallBack(new APMidasResponse(2, "user cancelled")));
    }
}
