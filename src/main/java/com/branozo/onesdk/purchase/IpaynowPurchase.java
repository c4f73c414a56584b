/*
 * Runs WeChat payments through the ipaynow plugin and confirms unclear outcomes with a server
 * query. init gathers the app id, key and notify URL from its arguments or from manifest
 * meta-data, and only then creates the shared PreSignMessageUtil and registers payResultReceiver.
 * onCreate initialises the plugin, so both must run before startPurchase. startPurchase fills the
 * per-order fields, signs them with appKey and calls the plugin. Successes go straight to the
 * listener. Failures, cancels and resume-time timeouts instead pass through notifyPayComplete,
 * which re-queries the order after timeoutMillis and may upgrade the result to Success.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class IpaynowPurchase extends BasePurchase {
    private String appId = null;
    private String appKey = null;
    /**
     * Endpoint for the order status query that notifyPayComplete sends.
     */
    final String payUrl = "https://pay.ipaynow.cn";

    /**
     * Holds the fixed merchant fields set by init and the per-order fields written by
     * startPurchase; it stays null until init succeeds.
     */
    private PreSignMessageUtil signUtil;

    IpaynowPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.iPayNow;
    }

    @Override
    protected void onDestroy() {

        // The plugin is reached by reflection here, so any failure while looking it up or calling
        // onActivityDestroy is only logged.
        try {
            Class<?> pluginClass = Class.forName("com.ipaynow.wechatpay.plugin.api.WechatPayPlugin");
            Object invoke = pluginClass.getMethod("getInstance").invoke(null);
            pluginClass.getMethod("onActivityDestroy").invoke(invoke);
        } catch (Exception e) {
            Log.w("asd", e.getMessage());
        }
    }

    @Override
    protected void notifyPayComplete(final PurchaseResult result) {
        // The status query waits timeoutMillis before it runs, and the listener hears nothing
        // until it answers or fails.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StringRequest request = new StringRequest(Request.Method.POST, payUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw response replaces the result's original data whether or not the
                        // order succeeded.
                        result.setOriginalData(response);
                        Map<String, String> map = com.branozo.onesdk.utils.ParamUtil.toMap(response);
                        String A001 = "A001";
                        // The result is upgraded to Success, and the purchase reported, only when
                        // both responseCode and transStatus equal "A001". Otherwise the incoming
                        // Fail or Cancel state passes on unchanged.
                        if (A001.equals(map.get("responseCode")) && A001.equals(map.get("transStatus"))) {
                            reportDefaultPurchase();
                            result.setState(PurchaseState.Success);
                        }
                        listener.payComplete(result);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error still completes the purchase, with the result as it was
                        // before the query.
                        listener.payComplete(result);
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        byte[] bytes = null;
                        // The query takes the app id from signUtil and the order id from the
                        // result, so it depends on a successful init.
                        String source = "funcode=MQ002&appId=" + signUtil.appId + "&mhtOrderNo=" + result.getOrderId() + "&mhtCharset=UTF-8";
                        // The source string is signed with appKey through SignUtil.signWithKey.
                        // The signature and sign type are appended to form the request body.
                        String sign = source + "&mhtSignature=" + com.branozo.onesdk.utils.SignUtil.signWithKey(source, appKey) + "&mhtSignType=MD5";
                        try {
                            bytes = sign.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return bytes;
                    }

                    @Override
                    public com.android.volley.Request.Priority getPriority() {
                        return Request.Priority.IMMEDIATE;
                    }
                };
                NetworkVolleyManager.getInstance(activity).addToRequestQueue(request);
            }
        }, timeoutMillis);
    }

    @Override
    protected void startPurchase(String toolsId, String toolsName, String toolsPrice, String orderId, String payChannel, String data) {
        signUtil.mhtOrderNo = orderId;
        signUtil.mhtOrderName = toolsName;
        // The price string becomes whole cents by multiplying by 100 and truncating, so "12.5"
        // gives "1250". A non-numeric price throws NumberFormatException out of this method.
        signUtil.mhtOrderAmt = String.valueOf((int) (Double.valueOf(toolsPrice) * 100));
        signUtil.mhtOrderDetail = toolsName;

        String pattern = "yyyyMMddHHmmss";

        Date now = new Date();
        // If data is not valid JSON, this whole block is skipped and the current device-local time
        // is used unshifted.
        try {
            JSONObject json = new JSONObject(data);
            // An optional "time" value in data is read as epoch seconds and replaces the device
            // clock when it is positive.
            long time = json.optLong("time", -1);
            if (time > 0) {
                now = new Date(time * 1000);
            }

            // The device's total offset (zone plus daylight saving) in whole hours is compared
            // with UTC+8. The time is shifted by the difference so the formatted start time reads
            // as UTC+8 wall-clock time; on a UTC+1 device the shift is 7 hours.
            int zoneOffset = (Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET)) / (3600 * 1000);
            int timeZoneOffset = 8 - zoneOffset;
            now = new Date(now.getTime() + timeZoneOffset * 3600 * 1000);
        } catch (Exception e) {

        }

        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
        signUtil.mhtOrderStartTime = df.format(now);
        // The inherited payload travels as mhtReserved.
        signUtil.mhtReserved = payload;
        String notSignMessage = signUtil.generatePreSignMessage();
        // The pre-sign message is signed with appKey, and the signature and sign type are
        // appended, giving the string the plugin pays with.
        String signature = notSignMessage + "&mhtSignature=" + com.branozo.onesdk.utils.SignUtil.signWithKey(notSignMessage, appKey) + "&mhtSignType=MD5";
        WechatPayPlugin.getInstance().pay(signature);
    }


    @Override
    protected void init(String... parameters) {
        // With at least three arguments, they are taken as the app id, key and notify URL. Any
        // value still empty afterwards falls back to its manifest meta-data entry.
        if (parameters.length >= 3) {
            appId = parameters[0];
            appKey = parameters[1];
            // The notify URL is kept in the inherited pendingReason field.
            pendingReason = parameters[2];
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "ipaynow_app_id");
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "ipaynow_app_key");
        }
        if (TextUtils.isEmpty(pendingReason)) {
            pendingReason = AndroidUtil.getMetaValue(activity, "ipaynow_notify_url");
        }

        // All three values are required. If any is missing, signUtil stays null and init reports
        // failure.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pendingReason)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            signUtil = new PreSignMessageUtil();
            signUtil.appId = appId;
            // 订单类型
            signUtil.mhtOrderType = "01";
            // 币种
            signUtil.mhtCurrencyType = "156";
            // 订单超时时间
            signUtil.mhtOrderTimeOut = "120";
            // 通知地址
            signUtil.notifyUrl = pendingReason;
            // 字符编码
            signUtil.mhtCharset = "UTF-8";
            // 支付渠道类型
            signUtil.payChannelType = "13";

            // 接收支付结果回调
            WechatPayPlugin.getInstance().setCallResultReceiver(payResultReceiver);

            initState = PurchaseInitState.InitedSuccess;
        }
    }

    @Override
    protected void onCreate() {
        // The plugin is bound to the host activity when it is created.
        WechatPayPlugin.getInstance().init(activity);
    }

    // 接收支付结果回调的接收器
    private ReceivePayResult payResultReceiver = new ReceivePayResult() {
        @Override
        public void onIpaynowTransResult(ResponseParams responseParams) {
            // respMsg ：交易状态说明
            String respCode = responseParams.respCode;
            String errorCode = responseParams.errorCode;
            String respMsg = responseParams.respMsg;

            // A callback without respCode is ignored, so no result is reported for it.
            if (!TextUtils.isEmpty(respCode)) {
                PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                result.setCode(errorCode);
                result.setReason(respMsg);
                // "00" maps to Success and "02" to Cancel. Any other code stays Fail, and the
                // SDK's error code and message are kept on the result.
                if (respCode.equals("00")) {
                    result.setState(PurchaseState.Success);
                } else if (respCode.equals("02")) {
                    result.setState(PurchaseState.Cancel);
                } else {
                    result.setState(PurchaseState.Fail);
                }

                // Success is reported at once. Other states go through notifyPayComplete, so the
                // delayed server query can still confirm the payment.
                if (result.getState().equals(PurchaseState.Success)) {
                    reportDefaultPurchase();
                    listener.payComplete(result);
                } else {
                    notifyPayComplete(result);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Resuming while a purchase is still marked as running is treated as a timeout failure,
        // which the delayed server query may still turn into Success.
        if (purchasing) {
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setReason(activity.getString(R.string.onesdk_error_time_out_error));
            notifyPayComplete(result);
        }
    }
}
