/*
 * Runs purchases through the WifiKey SDK. initWrapper gathers the app id, private key and notify
 * URL and creates the IWkAPI handle. startPurchase builds and signs a "pay" request and sends it
 * through that handle. The SDK's answer comes back as an Intent to onDelegate, which turns it into
 * a PurchaseResult. Resume and pause are also forwarded to the WifiKey analytics agent.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lantern.sdk.openapi.IWkAPI;
import com.lantern.sdk.openapi.SignUtils;
import com.lantern.sdk.openapi.WkAPIFactory;
import com.lantern.sdk.openapi.WkSDKParams;
import com.lantern.sdk.stub.WkSDKResp;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.wifi.analytics.WkAnalyticsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pay by WifiKey.
 */
public class WifiKeyPurchase extends IAPWrapper {
    private String privateKey = null;
    private String appId = null;
    private String appName = "Example App";
    private IWkAPI wkApi;

    WifiKeyPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.WifiKey;
        // Uses the "app_name_old" string resource when it exists; resource id 0 means it is
        // missing, so "Example App" is kept.
        int resId = activity.getResources().getIdentifier("app_name_old", "string", activity.getPackageName());
        if (resId != 0) {
            appName = activity.getString(resId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wkApi.onRelease();
    }

    @Override
    protected void onDelegate(Intent intent, Activity activity) {
        super.onDelegate(intent, activity);
        WkSDKResp response = WkSDKResp.decode(intent);
        // Only responses whose mWhat is "pay" are handled; others are ignored.
        if ("pay".equals(response.mWhat)) {
            int errCode = response.mRetCode;
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setCode(String.valueOf(errCode));
            result.setReason(response.mRetMsg);
            // Return code 0 is Success and is reported, -3 is Cancel, and any other code stays
            // Fail with the SDK message as the reason.
            switch (errCode) {
                case 0:
                    reportDefaultPurchase();
                    result.setState(PurchaseState.Success);
                    break;
                case -3:
                    result.setState(PurchaseState.Cancel);
                    break;
            }
            listener.payComplete(result);
            // Closes the activity passed in with the Intent, not the wrapper's own activity field.
            activity.finish();
        }
    }

    @Override
    protected void startPurchase(final String productId, final String productName, final String price, final String orderId, final String payChannel, final String extra) {

        if (!wkApi.isWkAppInstalled()) {
            // When the WifiKey app is missing, a Cancel result is scheduled after 3000 ms; the
            // request below is still built and sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PurchaseResult result = createResult(PurchaseState.Cancel, WifiKeyPurchase.this.productId, WifiKeyPurchase.this.orderId);
                    listener.payComplete(result);
                }
            }, 3000);
        }
        WkSDKParams params = new WkSDKParams("pay");
        params.mAppId = appId;//来自wifi钥匙云运营DC_APP_ID参数
        params.mAppName = appName;
        params.mOpenId = "";
        params.mPackageName = activity.getPackageName();//当前游戏包名
        params.mGoodsName = productName;//商品名称
        params.mOrderAmount = price;//金额
        //商户订单号
        params.mMerchantOrderNo = orderId;
        //支付成功后回调地址
        params.mNotifyUrl = this.pendingReason;

        params.mMerchantNo ="MERCHANT_NO_PLACEHOLDER";//商户号
        params.mExt = extra;
        // The signed text joins eight fields with "&" in a fixed order, so openId comes first even
        // when empty. For example, order O1 with amount 6 gives
        // "&<merchant>&O1&6&<notifyUrl>&<goods>&<appId>&<appName>".
        StringBuilder builderSign = new StringBuilder();
        builderSign.append(params.mOpenId).append("&")
                .append(params.mMerchantNo).append("&")
                .append(params.mMerchantOrderNo).append("&")
                .append(params.mOrderAmount).append("&")
                .append(params.mNotifyUrl).append("&")
                .append(params.mGoodsName).append("&")
                .append(params.mAppId).append("&")
                .append(params.mAppName);
        String sign = SignUtils.sign(builderSign.toString(), privateKey);
        try {
            // The signature is URL-encoded as UTF-8 before it is put into the request.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.mSign = sign;

        wkApi.sendReq(params);
    }

    @Override
    protected void initWrapper(String... args) {

        // Exactly three arguments set appId, privateKey and the notify URL. Only the first two
        // have meta-data fallbacks, so init fails without a notify URL.
        if (args.length == 3) {
            appId = args[0];
            privateKey = args[1];
            pendingReason = args[2];
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "DC_APP_ID");
        }
        if (TextUtils.isEmpty(privateKey)) {
            privateKey = AndroidUtil.getMetaValue(activity, "wifikey_private_key");
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(pendingReason)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            // wkApi is only created when init succeeds.
            wkApi = WkAPIFactory.createIWkAPI(activity);
            initState = PurchaseInitState.InitedSuccess;
        }
        listener.initComplete(platform, initState);

    }

    @Override
    protected void onWrapperResume() {
        super.onWrapperResume();
        WkAnalyticsAgent.onResume(activity);
    }

    @Override
    protected void onWrapperPause() {
        super.onWrapperPause();
        WkAnalyticsAgent.onPause(activity);
    }
}
