/*
 * Builds, signs and submits Alipay app-payment orders. init gathers app id, private key and notify
 * URL, with pendingReason holding the notify URL, and reports whether all three are set.
 * startPurchase puts the order into sorted parameters, signs their plain form and appends the
 * signature to a URL-encoded copy. A worker thread runs PayTask and posts the answer back through
 * handler, where onPayResult maps the status to a purchase state.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.CryptoUtil;
import com.branozo.onesdk.utils.SignUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Purchase adapter for PlatformEnum.Alipay. The order string is signed here with the RSA private
 * key, and the blocking PayTask runs on its own thread; its answer is handled on the main thread.
 */
public class AlipayPurchase extends BasePurchase {
    private String appId = null;
    private String privateKey = null;

    AlipayPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Alipay;
    }

    @Override
    protected void init(String... args) {
        // Argument order is app id, private key, notify URL; each one left empty comes from
        // meta-data.
        if (args.length == 3) {
            appId = args[0];
            privateKey = args[1];
            pendingReason = args[2];
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "alipay_app_id");
        }
        if (TextUtils.isEmpty(privateKey)) {
            privateKey = AndroidUtil.getMetaValue(activity, "alipay_private_key");
        }
        if (TextUtils.isEmpty(pendingReason)) {
            pendingReason = AndroidUtil.getMetaValue(activity, "alipay_notify_url");
        }
        // Any of the three still empty fails init; the listener is told either way.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(pendingReason)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            initState = PurchaseInitState.InitedSuccess;
        }
        listener.initComplete(platform, initState);
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        final String orderInfo;
        try {
            JSONObject biz = new JSONObject();
            biz.put("out_trade_no", orderId);
            biz.put("total_amount", price);
            biz.put("subject", productName);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            // The passback value is the inherited payload field.
            biz.put("passback_params", this.payload);

            // Keys sorted, as the signature covers "k1=v1&k2=v2..." in key order.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("app_id", appId);
            params.put("biz_content", biz.toString());
            params.put("charset", "utf-8");
            params.put("method", "alipay.trade.app.pay");
            params.put("notify_url", pendingReason);
            params.put("sign_type", "RSA");
            params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            params.put("version", "1.0");

            // content gets raw values for signing and encoded the same pairs with URL-encoded
            // values for sending; with only app_id=A and charset=utf-8, content would read
            // "app_id=A&charset=utf-8&" before trimming.
            StringBuilder content = new StringBuilder();
            StringBuilder encoded = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                encoded.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            // The trailing '&' is cut from the signed text only; encoded keeps it so "sign="
            // follows it directly.
            content.setLength(content.length() - 1);
            String sign = SignUtil.encode(CryptoUtil.sign(content.toString(), privateKey));
            orderInfo = encoded.append("sign=").append(URLEncoder.encode(sign, "UTF-8")).toString();
        } catch (Exception e) {
            // A failure anywhere in building or signing reports Fail with the sign-error reason
            // and starts no payment.
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setReason(activity.getString(R.string.onesdk_error_pay_sign_error));
            listener.payComplete(result);
            return;
        }

        // payV2 blocks until the cashier finishes, so it runs off the calling thread; true asks
        // PayTask to show its loading view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> payResult = new PayTask(activity).payV2(orderInfo, true);
                // The result is posted to handler so onPayResult runs on the handler's thread, not
                // the worker.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(payResult);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(Map<String, String> payResult) {
        String status = payResult.get("resultStatus");
        // Starts as Fail carrying the raw "result" string; the status becomes the code and memo
        // the reason.
        PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, payResult.get("result"));
        result.setCode(status);
        result.setReason(payResult.get("memo"));
        // 9000 is paid and 6001 is cancelled; any other status, 8000 (still processing) included,
        // stays Fail.
        if ("9000".equals(status)) {
            // Only a paid order is reported through reportDefaultPurchase.
            reportDefaultPurchase();
            result.setState(PurchaseState.Success);
        } else if ("6001".equals(status)) {
            result.setState(PurchaseState.Cancel);
        }
        listener.payComplete(result);
    }
}
