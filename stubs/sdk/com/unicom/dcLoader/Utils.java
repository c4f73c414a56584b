// Stand-in for the China Unicom (WoStore) unipay SDK: init succeeds, every payment comes back cancelled (3).
package com.unicom.dcLoader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Utils {
    public enum OtherPayWay {
        Alipay, Weixin
    }

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int flag, int flag2, String error);
    }

    private static final Utils INSTANCE = new Utils();
    private boolean init;

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initPayContext(Activity activity, UnipayPayResultListener listener) {
        init = true;
    }

    public boolean isInit() {
        return init;
    }

    public void pay(Activity activity, String payCode, String orderId, UnipayPayResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.PayResult(payCode, 3, 0, "user cancelled"));
    }

    public void payByOtherWay(Activity activity, String payCode, String orderId, OtherPayWay way,
                              UnipayPayResultListener listener) {
        pay(activity, payCode, orderId, listener);
    }
}
