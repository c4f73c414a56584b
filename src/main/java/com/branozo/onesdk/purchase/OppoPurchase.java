/*
 * Wraps the GameCenterSDK single-pay flow for BasePurchase. initPlatform must come before
 * startPurchase: it creates the shared PayInfo, sets the notify URL from an http(s) argument or
 * from oppo_notify_url meta-data, and builds the callback that maps results to PurchaseResult
 * states. startPurchase refills that PayInfo for each order and calls doSinglePay. canExit and the
 * resume and pause hooks forward to the SDK and print any exception it throws.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class OppoPurchase extends BasePurchase {
    private SinglePayCallback payCallback ;
    private PayInfo payInfo;

    OppoPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this.platform = PlatformEnum.Oppo;
    }


    @Override
    protected void startPurchase(final String productId, String productName, String productPrice, String orderId, String payType, String extra) {

        // payInfo is created in initPlatform and reused, so each call overwrites the previous
        // order's fields.
        payInfo.setOrder(orderId);
        payInfo.setProductDesc(productName);  // 商品描述
        payInfo.setProductName(productName);  // 商品名
        // Price is multiplied by 100 and truncated to int. For example, "6" gives 600 and "1.5"
        // gives 150. A non-numeric price throws NumberFormatException before the try block below.
        int amount = (int)(100 * Double.valueOf(productPrice));
        payInfo.setAmount(amount); // 支付的交易金额
        payInfo.setAttach(this.payload); // 透传字段
        payInfo.setShowCpSmsChannel(false);
        payInfo.setUseCachedChannel(false); // 设置是否使用缓存的计费点

        if(PlatformEnum.Wechat.equals(payType)){
            payInfo.setType(3);
        }else if(PlatformEnum.Alipay.equals(payType)){
            payInfo.setType(5);
        }else{
            payInfo.setType(1);
        }

        try{
            // 调用计费方法
            GameCenterSDK.getInstance().doSinglePay(activity, payInfo, payCallback);
        }catch(Exception e){
            // A synchronous exception reports Fail with its message. Results of a payment that did
            // start arrive through payCallback.
            PurchaseResult result = this.createResult(PurchaseState.Fail,this.productId,this.orderId);
            result.setReason(e.getMessage());
            listener.payComplete(result);
        }

    }

    @Override
    protected void initPlatform(String... data) {
        // Recreated on every init with fixed constructor values. The order-specific fields are
        // filled in by startPurchase.
        payInfo =  new PayInfo("1","1",3000);
        if(data.length == 1 &&  !TextUtils.isEmpty(data[0]) && (data[0].startsWith("http://")||data[0].startsWith("https://"))){
            this.callbackUrl = data[0];
        }

        if(TextUtils.isEmpty(this.callbackUrl)){
            this.callbackUrl =AndroidUtil.getMetaValue(activity, "oppo_notify_url");
        }

        // 此处为服务器公网访问地址
        if (!TextUtils.isEmpty(this.callbackUrl))
            payInfo.setCallbackUrl(this.callbackUrl);

        payCallback = new SinglePayCallback(){
            @Override
            public void onSuccess(String message)
            {

                //支付成功回调
                reportDefaultPurchase();
                // productId and orderId are the inherited fields, read when the callback fires,
                // not startPurchase's parameters.
                PurchaseResult result = createResult(PurchaseState.Success,productId,orderId);
                result.setReason(message);
                listener.payComplete(result);
            }

            @Override
            public void onFailure(String message, int code)
            {   //支付失败回调
                PurchaseResult result = createResult(PurchaseState.Fail,productId,orderId);
                result.setReason(message);
                result.setCode(String.valueOf(code));
                // Code 1004 is reported as Cancel. Every other failure code stays Fail.
                if(1004 == code)
                {
                    result.setState(PurchaseState.Cancel);
                }else {
                    result.setState(PurchaseState.Fail);
                }
                listener.payComplete(result);
            }

            @Override
            public void onCallCarrierPay(PayInfo info, boolean flag)
            {
                //运营商计费回调
            }
        };

        // Init is reported as successful at once, with no SDK call here that could fail.
        this.initState = PurchaseInitState.InitedSuccess;
        this.listener.initComplete(this.platform, this.initState);


    }

    @Override
    protected boolean canExit(){
        // True only if onExit returns without throwing. Quitting happens later, in exitGame.
        boolean ret = false ;
        try{
            GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                @Override
                public void exitGame() {
                    //退出游戏
                    AndroidUtil.quit(activity);
                }
            });
            ret= true;
        }catch(Exception e){
            e.printStackTrace();
        }

        return ret;
    }



    @Override
    protected void onPlatformResume()
    {
        super.onPlatformResume();
        try{
            GameCenterSDK.getInstance().onResume(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlatformPause()
    {
        super.onPlatformPause();
        try{
            GameCenterSDK.getInstance().onPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
