/*
 * Pays through the HMS agent. init resolves the app id, pay id and pay key from its arguments or
 * the manifest meta-data, then connects the agent and reports the result. startPurchase builds a
 * PayReq, signs six of its fields with the pay key through CryptoUtil.sign, and hands it to the
 * agent. payHandler turns the agent's answer into one PurchaseResult. The three credential fields
 * that init fills are read again by startPurchase on every purchase.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.CryptoUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Purchase adapter for PlatformEnum.Huawei over the HMS agent. Init is reported once the agent
 * has connected.
 */
public class HuaweiPurchase extends BasePurchase {
    /**
     * These credentials are kept across init calls: once set, a later init without arguments keeps
     * them instead of rereading the meta-data.
     */
    private String appId = null;
    private String payId = null;
    private String payKey = null;

    HuaweiPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Huawei;
    }

    private PayHandler payHandler = new PayHandler() {
        @Override
        public void onResult(int retCode, PayResultInfo payInfo) {
            // The result starts as Fail with the agent's code, so the branches below only upgrade
            // the state. errMsg is copied whenever payInfo is present, on success as well.
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setCode(String.valueOf(retCode));
            if (payInfo != null) {
                result.setReason(payInfo.getErrMsg());
            }
            // 0 is paid, 30000 is cancelled by the user; anything else stays Fail.
            if (retCode == 0 && payInfo != null && payInfo.getReturnCode() == 0) {
                // Success needs both the agent code and the pay result's own return code to be 0.
                // The logged order id is the one the agent returns, the currency is fixed to CNY,
                // and the amount is the current request's price.
                logPurchase(payInfo.getOrderID(), "CNY", price);
                result.setState(PurchaseState.Success);
            } else if (retCode == 30000) {
                result.setState(PurchaseState.Cancel);
            }
            listener.payComplete(result);
        }
    };

    @Override
    protected void onCreate() {
        // Agent setup happens here, apart from connect, which init calls only once all credentials
        // are found.
        HMSAgent.init(activity);
    }

    @Override
    protected void init(String... args) {
        // Argument order is app id, pay id, pay key; each one left empty comes from meta-data.
        if (args.length == 3) {
            // Any other argument count, including none, leaves all three fields as they were.
            appId = args[0];
            payId = args[1];
            payKey = args[2];
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "huawei_app_id");
        }
        if (TextUtils.isEmpty(payId)) {
            payId = AndroidUtil.getMetaValue(activity, "huawei_pay_id");
        }
        if (TextUtils.isEmpty(payKey)) {
            payKey = AndroidUtil.getMetaValue(activity, "huawei_pay_key");
        }
        // If any credential is still empty after the meta-data lookup, init fails at once without
        // connecting.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(payId) || TextUtils.isEmpty(payKey)) {
            initState = PurchaseInitState.InitedFail;
            listener.initComplete(platform, initState);
            return;
        }
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // rst 0 means the agent connected; every other value is reported as a failure.
                initState = rst == 0 ? PurchaseInitState.InitedSuccess : PurchaseInitState.InitedFail;
                listener.initComplete(platform, initState);
            }
        });
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        PayReq request = new PayReq();
        request.productName = productName;
        // The description repeats the product name.
        request.productDesc = productName;
        request.merchantId = payId;
        request.applicationID = appId;
        request.amount = price;
        request.requestId = orderId;
        request.extReserved = this.payload;

        // The signed map mirrors the request fields except extReserved, which is sent unsigned.
        // After CryptoUtil.sign sorts them, the keys run amount, applicationID, merchantId,
        // productDesc, productName, requestId. Any empty value, such as an empty orderId, drops
        // out of the signed text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("productName", productName);
        params.put("productDesc", productName);
        params.put("merchantId", payId);
        params.put("applicationID", appId);
        params.put("amount", price);
        params.put("requestId", orderId);
        request.sign = CryptoUtil.sign(params, payKey);
        HMSAgent.Pay.pay(request, payHandler);
    }
}
