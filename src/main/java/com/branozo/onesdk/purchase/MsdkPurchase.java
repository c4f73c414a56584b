/*
 * Connects BasePurchase to the MSDK login platform (WGPlatform) and the Midas payment API.
 * onCreate loads the offer id, Midas key and app ids from manifest meta-data, initializes
 * WGPlatform and passes on the launch intent. initPlatform fills the session fields, from six
 * login values or from one open id plus fixed placeholders, then initializes Midas and builds the
 * shared goodsRequest. startPurchase reuses that goodsRequest: it writes a signed parameter string
 * into it and launches payment. Its callback maps Midas codes to PurchaseResult states, or logs
 * out and logs in again when the session is invalid.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.CryptoUtil;
import com.branozo.onesdk.utils.ParamUtil;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MsdkPurchase extends BasePurchase {

    private String openId;
    private String openKey;
    private String sessionId;
    private String sessionType;
    private String pf;
    private String pfKey;
    private String gamePlatform;
    /**
     * Updated only by the six-argument form of initPlatform. The need-login callback reuses it
     * both for WGLogin and as original data.
     */
    private EPlatform loginPlatform =EPlatform.ePlatform_None;
    private boolean testMode = false;
    private APMidasGoodsRequest goodsRequest;
    private String msdkKey;
    private String qqAppId;
    private String qqAppKey;
    private String wxAppId;
    private String offerId;
    private String midasAppKey;


    MsdkPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this.platform = PlatformEnum.Msdk;
        // Only the value "monster" triggers WGLogin after a need-login callback. initPlatform can
        // replace it from game_platform meta-data.
        this.gamePlatform = "monster";
    }



    /**
     * Reads the inherited productId, productName, price, payload and orderId. Five values
     * (payItem, "1", goodsMeta, appMetaData and the Midas app key) are sorted and concatenated,
     * then hashed and upper-cased into sig. Only the four non-key values go into the parameter
     * map, next to sig.
     */
    private String buildSignedParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Price is multiplied by 10 and truncated to int. For example, "6" gives productId*60*1
        // and "0.99" gives 9, because 9.9 is truncated. A non-numeric price throws
        // NumberFormatException.
        String payItem = (this.productId + "*" + ((int)(Double.valueOf(this.price)*10)) + "*" + "1");
        String goodsMeta = this.productName+"*"+this.productName;
        String appMetaData = payload+"|"+orderId;

        String[] arr = {payItem, "1", goodsMeta,appMetaData, this.midasAppKey };
        // Sorting fixes the order of the signed values no matter how the array is listed. A null
        // element would make the sort throw.
        Arrays.sort(arr);
        String keyValues = arr[0] + arr[1] + arr[2] + arr[3] + arr[4];
        params.put("payitem", payItem);
        params.put("appmode", "1");
        params.put("goodsmeta", goodsMeta);
        params.put("app_metadata", appMetaData);
        params.put("sig", CryptoUtil.hash(keyValues).toUpperCase());
        return ParamUtil.toParamString(params);
    }

    @Override
    protected void startPurchase(String productId, String productName, String productPrice, String orderId, String payType, String extra) {

        // Only the price is copied from the arguments. Every other value that buildSignedParams
        // uses comes from inherited fields.
        this.price = productPrice;
        // goodsRequest is created only by a successful initPlatform, so that must come first. The
        // whole signed string goes into prodcutId.
        goodsRequest.prodcutId = buildSignedParams();
        goodsRequest.developerPayload = payload;
        APMidasPayAPI.launchPay(activity, goodsRequest, new IAPMidasPayCallBack() {
            /**
             * 支付结果回调，resultCode：0 支付成功，2 用户取消，其余按失败处理
             */
            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                int resultCode = response.resultCode;
                String resultMsg = response.resultMsg;
                // The result starts as Fail with Midas's message. Product and order ids are read
                // from the enclosing instance when the callback runs.
                PurchaseResult result = createResult(PurchaseState.Fail,MsdkPurchase.this.productId,MsdkPurchase.this.orderId);
                result.setReason(resultMsg);

                switch(resultCode){
                    case 0:
                        reportDefaultPurchase();
                        result.setState(PurchaseState.Success);
                        break;
                    case 2:
                        result.setState(PurchaseState.Cancel);
                        break;
                    default:
                        result.setState(PurchaseState.Fail);
                        break;
                }
                listener.payComplete(result);
            }

            /**
             * 登录态无效时回调，需要重新登录
             */
            @Override
            public void MidasPayNeedLogin() {
                // A lost session is reported as Cancel, not Fail, with noValue as code and the
                // login platform name as original data.
                PurchaseResult result = createResult(PurchaseState.Cancel,MsdkPurchase.this.productId,MsdkPurchase.this.orderId);
                result.setCode(noValue);
                result.setOriginalData(loginPlatform.toString());
                result.setReason(activity.getString(R.string.onesdk_error_need_login));
                listener.payComplete(result);

                // The listener is notified before the logout and the new login attempt.
                if(LoginController.getInstance()!=null){
                    LoginController.getInstance().logout();
                }

                if(gamePlatform.equals("monster")){
                    WGPlatform.WGLogin(loginPlatform);
                }
            }
        });
    }

    @Override
    protected void initPlatform(String... data) {

        // The six values are taken in order as openId, openKey, sessionId, sessionType, pf and
        // pfKey. The login platform is then read from MSDK's stored login record.
        if(data.length == 6){
            openId = data[0];
            openKey = data[1];
            sessionId = data[2];
            sessionType = data[3];
            pf = data[4];
            pfKey = data[5];

            LoginRet loginRet = new LoginRet();
            WGPlatform.WGGetLoginRecord(loginRet);
            this.loginPlatform = EPlatform.getEnum(loginRet.platform);
        }else if(data.length == 1)
        {
            // A single empty value falls back to the device's Android ID as open id. The other
            // session fields get fixed placeholders, and pf embeds the channel id twice plus
            // qqAppId, which only onCreate loads.
            if(TextUtils.isEmpty(data[0])) {
                this.openId = AndroidUtil.getAndroidID(this.activity);
            }else
            {
                this.openId = data[0];
            }
            this.openKey = "skey";
            this.sessionId = "hy_gameid";
            this.sessionType = "st_dummy";
            this.pf  = "desktop_m_qq-" + WGPlatform.WGGetChannelId() + "-android-" + WGPlatform.WGGetChannelId() + "-qq-" + qqAppId + "-00000000000000000000000000000000";
            this.pfKey = "pfKey";
        }
        else
        {
            // Any other argument count returns here, so game_platform meta-data is not read
            // either.
            this.initState = PurchaseInitState.InitedFail;
            return;
        }
        // offerId is assigned only in onCreate, so an initPlatform call before onCreate always
        // ends in InitedFail here.
        if(TextUtils.isEmpty(offerId) || TextUtils.isEmpty(this.openId) ||TextUtils.isEmpty(this.sessionId)){
            this.initState = PurchaseInitState.InitedFail;
        } else {

            // testMode is set only in onCreate, from midas_env meta-data.
            APMidasPayAPI.setEnv(this.testMode ? "test" : "release");
            APMidasPayAPI.setLogEnable(this.testMode);

            APMidasGameRequest request = new APMidasGameRequest();

            this.goodsRequest = new APMidasGoodsRequest();
            // The same session values go both to the init request and to the goodsRequest that
            // every later startPurchase reuses.
            goodsRequest.offerId = request.offerId = offerId;
            goodsRequest.openId = request.openId = openId;
            goodsRequest.openKey =request.openKey = openKey;
            goodsRequest.sessionId = request.sessionId = sessionId;
            goodsRequest.sessionType =request.sessionType =  sessionType;
            goodsRequest.pf =request.pf = pf;
            goodsRequest.pfKey =request.pfKey = pfKey;
            APMidasPayAPI.init(activity.getApplicationContext(), request);

            // startPurchase never rebuilds goodsRequest, so these fixed fields apply to every
            // later payment.
            goodsRequest.zoneId = "1";
            goodsRequest.saveValue = "1";
            goodsRequest.acctType = "common";
            goodsRequest.tokenType = 3;
            goodsRequest.isCanChange = false;

            this.initState = PurchaseInitState.InitedSuccess;
        }


        // This runs whether Midas init succeeded or failed. An empty value keeps the current
        // gamePlatform.
        String gamePlatformValue = AndroidUtil.getMetaValue(activity, "game_platform");
        if(!TextUtils.isEmpty(gamePlatformValue)){
            gamePlatform = gamePlatformValue;
        }

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A duplicate game activity is finished before any meta-data loading or SDK setup.
        if (WGPlatform.IsDifferentActivity(this.activity)) {
            Log.d("IAPMsdkWrapper", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            this.activity.finish();
        } else {

            // Meta-data is re-read only while offerId, midasAppKey or qqAppId is empty. A later
            // onCreate with all three set keeps the current values.
            if(TextUtils.isEmpty(offerId) || TextUtils.isEmpty(midasAppKey) ||TextUtils.isEmpty(qqAppId)){

                this.offerId = AndroidUtil.getMetaValue(activity, "midas_app_id");
                String midasEnv =  AndroidUtil.getMetaValue(activity, "midas_env");
                // midas_env equal to sandbox or test, in any letter case, turns test mode on.
                // Nothing here turns it back off.
                if("sandbox".equalsIgnoreCase(midasEnv) || "test".equalsIgnoreCase(midasEnv)) {
                    this.testMode = true;
                }
                this.midasAppKey = AndroidUtil.getMetaValue(activity, "midas_app_key");
                this.qqAppId = AndroidUtil.getMetaValue(activity, "qq_app_id");
                this.qqAppKey = AndroidUtil.getMetaValue(activity, "qq_app_key");
                this.wxAppId = AndroidUtil.getMetaValue(activity, "wx_app_id");
                this.msdkKey = AndroidUtil.getMetaValue(activity, "msdk_key");
            }



            MsdkBaseInfo baseInfo = new MsdkBaseInfo();
            baseInfo.qqAppId = qqAppId;
            baseInfo.qqAppKey = qqAppKey;
            baseInfo.wxAppId = wxAppId;
            baseInfo.msdkKey = msdkKey;
            baseInfo.offerId = offerId;
            // WGPlatform gets whatever values are present, including empty ones.
            WGPlatform.Initialized(this.activity, baseInfo);

            WGPlatform.WGSetPermission(0xFFFFFF);

            // A launch from the hall is only logged. Otherwise the launch intent is passed to
            // handleCallback.
            if (WGPlatform.wakeUpFromHall(this.activity.getIntent())) {
                Log.d("IAPMsdkWrapper", "LoginPlatform is Hall");
            } else {
                Log.d("IAPMsdkWrapper", "LoginPlatform is not Hall");
                WGPlatform.handleCallback(this.activity.getIntent());
            }
        }
    }
}
