/*
 * Connects Coolpad's pay SDK. init fills app id and key from its arguments or meta-data, and
 * creates and initializes the CoolpayApi only when both are present, reporting the state either
 * way. startPurchase builds the order parameters, signs them with the app key, serializes them
 * with ParamUtil and starts the payment. payCallback maps the result code to a purchase state and
 * keeps the returned signature.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.CryptoUtil;
import com.branozo.onesdk.utils.ParamUtil;
import com.yulong.android.paysdk.api.CoolpayApi;
import com.yulong.android.paysdk.base.IPayResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Purchase adapter for PlatformEnum.Coolpad. Orders are signed with MD5 over the sorted
 * parameters and the app key.
 */
public class CoolpadPurchase extends BasePurchase {
    /**
     * Created only by a successful init, so startPurchase depends on init having succeeded.
     */
    private CoolpayApi coolpay = null;
    private String appId = null;
    private String appKey = null;

    CoolpadPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Coolpad;
    }

    private IPayResultCallback payCallback = new IPayResultCallback() {
        @Override
        public void onPayResult(int resultCode, String signValue, String resultInfo) {
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setCode(String.valueOf(resultCode));
            // The signature sent back by the SDK is kept on the result, next to the code and the
            // info text.
            result.setSignature(signValue);
            result.setReason(resultInfo);
            // 0 is paid and 2 is cancelled; any other code stays Fail.
            if (resultCode == 0) {
                reportDefaultPurchase();
                result.setState(PurchaseState.Success);
            } else if (resultCode == 2) {
                result.setState(PurchaseState.Cancel);
            }
            listener.payComplete(result);
        }
    };

    @Override
    protected void init(String... args) {
        // Exactly two arguments are read, id then key; any empty one is then filled from
        // meta-data.
        if (args.length == 2) {
            appId = args[0];
            appKey = args[1];
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "coolpad_app_id");
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "coolpad_app_key");
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            coolpay = CoolpayApi.createCoolpay(activity);
            coolpay.init(activity, appId);
            initState = PurchaseInitState.InitedSuccess;
        }
        listener.initComplete(platform, initState);
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId);
        params.put("waresid", productId);
        params.put("waresname", productName);
        params.put("cporderid", orderId);
        params.put("price", price);
        params.put("currency", "RMB");
        params.put("appuserid", AndroidUtil.getAndroidID(activity));
        params.put("cpprivateinfo", this.payload);
        // CryptoUtil.sign runs before "sign" is added, so the signature covers the other eight
        // entries only.
        params.put("sign", CryptoUtil.sign(params, appKey));
        // The serialized map, sign included, is what the SDK receives.
        coolpay.startPay(activity, ParamUtil.toParamString(params), payCallback);
    }
}
