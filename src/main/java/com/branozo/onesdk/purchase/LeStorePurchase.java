/*
 * Adapts BasePurchase to the IAppPay payment library. initWrapper takes the app id, private key,
 * public key, user id and a notify URL held in pendingReason from its arguments or from meta-data.
 * Only when the id and both keys are found does it create the IAppPayOrderUtils that every later
 * purchase reuses. startPurchase fills that object per order, signs the transaction data with
 * privateKey and starts payment. payResultCallback then checks the returned signature against
 * publicKey before it reports success to the listener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.iapppay.alpha.interfaces.callback.IPayResultCallback;
import com.iapppay.alpha.sdk.main.IAppPay;
import com.iapppay.alpha.sdk.main.IAppPayOrderUtils;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONObject;

public class LeStorePurchase extends BasePurchase {

    /**
     * Null until initWrapper succeeds; each purchase overwrites its order fields.
     */
    private IAppPayOrderUtils orderUtils;
    private String privateKey; // 签名密钥
    private String publicKey; // 验证密钥

    LeStorePurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.LeStore;
    }

    private IPayResultCallback payResultCallback = new IPayResultCallback() {

        @Override
        public void onPayResult(int resultCode, String signValue, String resultInfo) {
            // The result starts as Fail and carries the raw code, signature and info, so each
            // branch below only adjusts the state or the reason.
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setCode(String.valueOf(resultCode));
            result.setSignature(signValue);
            result.setReason(resultInfo);

            switch(resultCode){
            case 0:
                // 支付接口成功
                // 当验签成功，才算支付成功
                if(IAppPayOrderUtils.checkPayResult(signValue, publicKey)){
                    // 支付成功，签名校验成功
                    reportDefaultPurchase();
                    result.setState(PurchaseState.Success);
                } else {
                    // 支付成功，签名校验失败
                    result.setState(PurchaseState.Fail);
                    result.setReason(activity.getString(R.string.onesdk_error_pay_sign_error));
                }
                break;
            case 2:
                //支付取消
                result.setState(PurchaseState.Cancel);
                break;
            default:
                //其他状态
                result.setState(PurchaseState.Fail);
                break;
            }
            listener.payComplete(result);
        }

    };

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        int waresId = 1;
        try {
            JSONObject product = new JSONObject(payload);
            // waresId falls back to 1 when the key is absent or not an int, or when the payload
            // does not parse; for example {"waresId":5} gives 5.
            waresId = product.optInt("waresId", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Requires a successful initWrapper, because orderUtils is only created when appId and both
        // keys are present.
        orderUtils.setWaresid(waresId);
        orderUtils.setCporderid(orderId);
        // Float.valueOf throws NumberFormatException for a non-numeric price, so in that case the
        // pay call is never reached.
        orderUtils.setPrice(Float.valueOf(price));
        orderUtils.setWaresname(productName);
        // The inherited payload field is sent as private info, not the payload parameter parsed
        // above.
        orderUtils.setCpprivateinfo(this.payload);

        // Wechat selects channel 403; every other payType, null included, uses 401.
        int payChannel = PlatformEnum.Wechat.equals(payType) ? 403 : 401;
        IAppPay.startPay(activity, orderUtils.getTransdata(privateKey), payResultCallback, payChannel);
    }

    @Override
    protected void initWrapper(String ... args) {
        String appId = null;
        String appUserId = AndroidUtil.getAndroidID(activity);
        if (args.length >= 3) {
            appId = args[0];
            privateKey = args[1];
            publicKey = args[2];
            if (args.length >= 4) {
                if (!TextUtils.isEmpty(args[3])) {
                    appUserId = args[3];
                }
                if (args.length == 5) {
                    if (!TextUtils.isEmpty(args[4])) {
                        if (args[4].startsWith("http://") || args[4].startsWith("https://")) {
                            pendingReason = args[4]; // 支持外部设置通知地址
                        }
                    }
                }
            }
        }

        // Each required value falls back on its own to its meta-data entry when the argument was
        // missing or empty.
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "lestore_app_id");
        }
        if (TextUtils.isEmpty(privateKey)) {
            privateKey = AndroidUtil.getMetaValue(activity, "lestore_private_key");
        }
        if (TextUtils.isEmpty(publicKey)) {
            publicKey = AndroidUtil.getMetaValue(activity, "lestore_public_key");
        }

        // On failure orderUtils stays null and IAppPay.init is skipped, but listener.initComplete
        // is still called with InitedFail.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(publicKey)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            orderUtils = new IAppPayOrderUtils();
            orderUtils.setAppid(appId);
            orderUtils.setAppuserid(appUserId);

            // 未从参数获得通知地址时，读取meta-data中的配置
            if (TextUtils.isEmpty(pendingReason)) {
                pendingReason = AndroidUtil.getMetaValue(activity, "lestore_notify_url");
            }
            if (!TextUtils.isEmpty(pendingReason)) {
                orderUtils.setNotifyurl(pendingReason);
            }

            IAppPay.init(activity, 1, appId);
            initState = PurchaseInitState.InitedSuccess;
        }
        listener.initComplete(platform, initState);
    }

    @Override
    protected void onWrapperResume() {
    }
}
