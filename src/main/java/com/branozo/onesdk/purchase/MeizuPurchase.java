/*
 * Adapts BasePurchase to MzGameCenterPlatform single payments. initWrapper takes the app id, key
 * and secret from its arguments or meta-data, initialises the platform and prepares payBundle with
 * the fixed app fields. startPurchase adds the order fields and an MD5 signature over a parameter
 * string keyed with appSecret, then calls singlePay. payListener turns the platform's numeric
 * result into a PurchaseResult for the listener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.utils.MD5Utils;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONObject;

public class MeizuPurchase extends BasePurchase {
    MeizuPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Meizu;
    }

    private String appId = null;
    private String appKey = null;
    private String appSecret = null;

    /**
     * Created once by a successful initWrapper and shared by every purchase; it stays null when
     * init fails.
     */
    private Bundle payBundle = null;

    private MzPayListener payListener = new MzPayListener() {
        public void onPayResult(int code, Bundle info, String msg) {
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setCode(String.valueOf(code));
            result.setReason(msg);

            // When the platform returns an info bundle, its orderId and productId replace the
            // values taken from the enclosing object.
            if(info != null){
                result.setOrderId(info.getString("orderId"));
                result.setProductId(info.getString("productId"));
            }

            // Any code other than 0 and 2, -1 included, leaves the state at Fail.
            if(code == 0){
                reportDefaultPurchase();
                result.setState(PurchaseState.Success);
            }else if(code == -1){
                // 调用结果未知，保持失败状态
            }else if(code == 2){
                // 用户取消支付
                result.setState(PurchaseState.Cancel);
            }
            listener.payComplete(result);
        }


    };

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        // createTime defaults to now in milliseconds. A positive "time" in the payload is taken as
        // seconds and scaled, so 1500000000 becomes 1500000000000. A missing or non-positive time,
        // or unparsable JSON, keeps the default without any error.
        long createTime = System.currentTimeMillis();
        try {
            JSONObject product = new JSONObject(payload);
            long time = product.optLong("time", -1);
            if (time > 0) {
                createTime = time * 1000L;
            }
        } catch (Exception e) {
        }

        // Keys are in alphabetical order, and each value matches what goes into payBundle below,
        // including pay_type 0 and the inherited payload as user_info.
        String sb = "app_id=" + appId + "&" +
                "cp_order_id=" + orderId + "&" +
                "create_time=" + createTime + "&" +  // 以毫秒为单位
                "pay_type=" + 0 + "&" +
                "product_body=" + productName + "&" +
                "product_id=" + productId + "&" +
                "product_subject=" + productName + "&" +
                "total_price=" + price + "&" +
                "user_info=" + this.payload;

        // The signed text is the parameter string followed by a colon and appSecret; appKey is not
        // part of it.
        String sig = ":" + appSecret;

        // Requires a successful initWrapper. The same payBundle is reused, so each purchase
        // overwrites these keys.
        payBundle.putString("cpInfo", this.payload);
        payBundle.putString("amount", price);
        payBundle.putString("orderId", orderId);
        payBundle.putString("productBody", productName);
        payBundle.putString("productId", productId);
        payBundle.putString("productSubject", productName);
        payBundle.putInt("payType", 0);
        payBundle.putString("sign", MD5Utils.sign(sb + sig));
        payBundle.putLong("createTime", createTime); // 以毫秒为单位

        // Only Wechat and Alipay preselect a pay way. For any other payType the key keeps whatever
        // an earlier purchase stored in the shared bundle, or stays absent.
        if (PlatformEnum.Wechat.equals(payType)) {
            payBundle.putString("preSelectedPayWay", "weixin");
        } else if (PlatformEnum.Alipay.equals(payType)) {
            payBundle.putString("preSelectedPayWay", "alipay");
        }
        MzGameCenterPlatform.singlePay(activity, payBundle, payListener);
    }

    @Override
    protected void initWrapper(String... args) {
        // The arguments are used only when exactly three are given; each missing or empty value
        // then falls back to its meta-data entry.
        if (args.length == 3) {
            appId = args[0];
            appKey = args[1];
            appSecret = args[2];
        }

        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "meizu_app_id");
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "meizu_app_key");
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = AndroidUtil.getMetaValue(activity, "meizu_app_secret");
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            MzGameCenterPlatform.init(activity, appId, appKey);

            // orderQueryConfirm is registered with a listener that ignores every result.
            MzGameCenterPlatform.orderQueryConfirm(activity, new MzPayListener() {
                public void onPayResult(int code, Bundle extraInfo, String msg) {
                }
            });

            payBundle = new Bundle();
            payBundle.putString("orderAppid", appId);
            payBundle.putBoolean("dis_sms", true);
            payBundle.putString("signType", "md5");
            initState = PurchaseInitState.InitedSuccess;
        }
        listener.initComplete(platform, initState);
    }
}
