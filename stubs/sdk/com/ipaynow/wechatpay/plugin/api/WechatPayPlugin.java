// Stand-in for the ipaynow WeChat pay plugin: every payment comes back cancelled (respCode "02").
package com.ipaynow.wechatpay.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
    private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
    private ReceivePayResult receiver;

    public static WechatPayPlugin getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
    }

    public void pay(String preSignMessage) {
        ReceivePayResult r = receiver;
        // The pre-signed message is ignored, while the plugin starts a WeChat payment from it.
        new Handler(Looper.getMainLooper()).post(() -> r.onIpaynowTransResult(new ResponseParams("02", null, "user cancelled")));
    }

    public void onActivityDestroy() {
    }
}
