/*
 * Adapts the IAppPay payment SDK to the IAPWrapper contract. initWrapper gathers five credentials
 * from args or manifest meta-data, builds the shared IAppPayOrderUtils and the result callback,
 * initialises IAppPay and reports the init state. startPurchase then fills that order object and
 * starts payment. The callback checks the result code and signature, and on a verified code 0
 * hands off to handlePayResult, which makes the single payComplete call for that order.
 * startPurchase needs a successful initWrapper first, because both objects are created only there.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.samsung.interfaces.callback.IPayResultCallback;
import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.main.IAppPayOrderUtils;

import org.json.JSONObject;

public class SamsungPurchase extends IAPWrapper {

    /**
     * 应用ID
     */
    private String appId = null;

    /**
     * 私钥信息
     */
    private String privateKey = null;

    /**
     * 公钥信息
     */
    private String publicKey = null;

    /**
     * BillingID客户端ID
     */
    private String clientId = null;

    /**
     * BillingID客户端密钥
     */
    private String clientSecret = null;

    /**
     * Created only on successful init and reused for every order; each purchase overwrites its
     * fields.
     */
    private IAppPayOrderUtils payOrderUtils;
    private IPayResultCallback payResultCallback;

    SamsungPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this.platform = PlatformEnum.Samsung;
    }

    @Override
    protected void startPurchase(String productId, String productName, String price,
            String orderId, String currency, String amount) {
        // The sixth parameter is read as JSON for waresId; an absent key or non-JSON text keeps 1,
        // and {"waresId":3} gives 3.
        int waresId = 1;
        try {
            JSONObject jobj = new JSONObject(amount);
            waresId = jobj.optInt("waresId", 1);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        this.payOrderUtils.setWaresid(waresId);
        this.payOrderUtils.setCporderid(orderId);
        // Double.valueOf throws NumberFormatException for a non-numeric price, before startPay is
        // reached.
        this.payOrderUtils.setPrice(Double.valueOf(price));
        this.payOrderUtils.setWaresname(productName);
        this.payOrderUtils.setCpprivateinfo(this.payload);
        IAppPay.startPay(activity, payOrderUtils.getTransdata(this.privateKey),
                this.payResultCallback);
    }

    private void handlePayResult(String signValue, String resultInfo) {
        // Starts as Fail; only a verified signature turns it into Success.
        PurchaseResult result = this.createResult(PurchaseState.Fail, productId, orderId);
        result.setReason(resultInfo);
        result.setSignature(signValue);

        // An empty signature fails at once with the sign error, with no verification attempt.
        if (TextUtils.isEmpty(signValue)) {
            result.setState(PurchaseState.Fail);
            result.setReason(activity.getString(R.string.onesdk_error_samsung_sign_error));
            listener.payComplete(result);
            return;
        }

        boolean verifySuccess = false;
        // 验证返回数据的签名串
        try {
            // Any exception from verification counts as a failed check.
            verifySuccess = IAppPayOrderUtils.checkPayResult(signValue, this.publicKey);
        } catch (Exception e) {
            verifySuccess = false;
        }

        if (verifySuccess) {
            reportDefaultPurchase();
            result.setState(PurchaseState.Success);
        } else {
            result.setState(PurchaseState.Fail);
            result.setReason(activity.getString(R.string.onesdk_error_pay_sign_error));
        }
        // Every path through this method ends in exactly one payComplete call.
        listener.payComplete(result);
    }

    @Override
    protected void initWrapper(String... args) {
        String deviceId = AndroidUtil.getAndroidID(activity);

        // Credentials come from args only when at least five are given. A sixth non-empty value
        // replaces the Android ID as app user id, but only when exactly six are passed.
        if (args.length >= 5) {
            this.appId = args[0];
            this.privateKey = args[1];
            this.publicKey = args[2];
            this.clientId = args[3];
            this.clientSecret = args[4];
            if (args.length == 6 && !TextUtils.isEmpty(args[5])) {
                deviceId = args[5];
            }
        }

        // Each credential left empty falls back to its own manifest meta-data key, so args and
        // manifest values can be mixed.
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = AndroidUtil.getMetaValue(activity, "samsung_app_id");
        }
        if (TextUtils.isEmpty(this.privateKey)) {
            this.privateKey = AndroidUtil.getMetaValue(activity, "samsung_private_key");
        }
        if (TextUtils.isEmpty(this.publicKey)) {
            this.publicKey = AndroidUtil.getMetaValue(activity, "samsung_public_key");
        }
        if (TextUtils.isEmpty(this.clientId)) {
            this.clientId = AndroidUtil.getMetaValue(activity, "samsung_client_id");
        }
        if (TextUtils.isEmpty(this.clientSecret)) {
            this.clientSecret = AndroidUtil.getMetaValue(activity, "samsung_client_secret");
        }

        String screenOrientation =
                AndroidUtil.getMetaValue(activity, "samsung_screen_orientation");

        // Init fails if any of the five credentials is still empty after the fallback.
        if (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.privateKey)
                || TextUtils.isEmpty(this.publicKey) || TextUtils.isEmpty(this.clientId)
                || TextUtils.isEmpty(this.clientSecret)) {
            this.initState = PurchaseInitState.InitedFail;
        } else {

            this.payOrderUtils = new IAppPayOrderUtils();
            this.payOrderUtils.setAppid(this.appId);
            this.payOrderUtils.setAppuserid(deviceId);

            /**
             * 支付结果回调接口
             */
            this.payResultCallback = new IPayResultCallback() {
                @Override
                public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                    PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                    result.setCode(String.valueOf(resultCode));
                    result.setSignature(signvalue);
                    result.setReason(resultInfo);

                    boolean act = false;
                    // 请根据返回的resultCode信息来判断支付结果。建议只有返回的resultCode的数值为0时才标记用户已经成功购买。
                    switch (resultCode) {
                        // Code 0 is verified against the public key here. On success the state
                        // becomes Purchasing, so this callback stays silent and handlePayResult,
                        // which verifies again, reports the result. Code 2 is a cancel and every
                        // other code is a failure.
                        case 0: // 支付成功
                            act = IAppPayOrderUtils.checkPayResult(signvalue, publicKey);
                            if (act) {
                                result.setState(PurchaseState.Purchasing);
                                handlePayResult(signvalue, resultInfo);
                            } else {
                                result.setState(PurchaseState.Fail);
                            }
                            break;
                        case 2: // 支付取消
                            result.setState(PurchaseState.Cancel);
                            break;
                        default:
                            result.setState(PurchaseState.Fail);
                            break;
                    }

                    if (!PurchaseState.Purchasing.equals(result.getState())) {
                        listener.payComplete(result);
                    }
                }
            };

            // The manifest value "portrait" selects 1; anything else, including a missing value,
            // selects 6.
            int screen = 1;
            if ("portrait".equals(screenOrientation)) {
                screen = 1;
            } else {
                screen = 6;
            }

            IAppPay.init(activity, screen, this.appId, "999", this.clientId, this.clientSecret); // 初始化支付服务，只需执行一次。
            this.initState = PurchaseInitState.InitedSuccess;
        }
        // The listener hears the outcome on both branches.
        this.listener.initComplete(this.platform, this.initState);
    }
}
