/*
 * Adapts the mm.purchasesdk payment SDK to BasePurchase. initPlatform finds an app id and key,
 * from two passed arguments or from manifest meta-data, sets up the Purchase singleton and starts
 * its asynchronous init. startPurchase places an order whose pay code comes from the "mm" field of
 * the extra JSON. Both calls share one OnPurchaseListener: onInitFinish updates initState, and
 * onBillingFinish turns each billing outcome into a PurchaseResult for the PurchaseListener.
 * purchaseApi stays null until initPlatform finds both credentials; an order placed before that
 * throws and is reported as a failed payment.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.json.JSONObject;

final class MobileMarketPurchase extends BasePurchase {
    /**
     * Assigned only when initPlatform finds both an app id and a key; null until then.
     */
    private Purchase purchaseApi = null;

    MobileMarketPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this.platform = PlatformEnum.MobileMarket;
    }

    @Override
    protected void startPurchase(String productId, String productName, String productPrice, String orderId, String payType, String extra) {
        this.purchasing = false;
        String paycode = "";
        // A missing or unparseable extra is only printed, which leaves paycode empty. For example,
        // extra {"mm":"A1"} gives paycode A1, while {} falls back to productId.
        try{paycode = new JSONObject(extra).optString("mm");}catch(Exception e){e.printStackTrace();}
        if(TextUtils.isEmpty(paycode))
        {
            paycode = productId;
        }

        try {
            // The order id fills two of the arguments and the quantity is fixed at 1. The billing
            // outcome arrives later in onBillingFinish, not from this call.
            purchaseApi.order(this.activity, paycode, orderId, 1, orderId, false, purchaseListener);
        } catch (Exception e) {
            // Any synchronous exception, including a null purchaseApi, is reported to the listener
            // at once as a failure with a localized reason.
            PurchaseResult result = this.createResult(PurchaseState.Fail, productId, orderId);
            result.setReason(activity.getString(R.string.onesdk_error_pay_error));
            this.listener.payComplete(result);
        }
    }

    @Override
    protected void initPlatform(String... data) {
        // Exactly two strings are read as app id, then key. Any other argument count ignores the
        // arguments.
        String mmAppId = null;
        String mmAppKey = null;
        if(data.length==2){
            mmAppId = data[0];
            mmAppKey = data[1];
        }

        // Each value falls back to meta-data on its own, so a passed id can be combined with a
        // manifest key.
        if(TextUtils.isEmpty(mmAppId)) {
            mmAppId = AndroidUtil.getMetaValue(this.activity, "mm_app_id");
        }

        if(TextUtils.isEmpty(mmAppKey)) {
            mmAppKey = AndroidUtil.getMetaValue(this.activity, "mm_app_key");
        }

        if(!TextUtils.isEmpty(mmAppId) && !TextUtils.isEmpty(mmAppKey)) {
            this.purchaseApi = Purchase.getInstance();

            try {
                this.purchaseApi.setAppInfo(mmAppId, mmAppKey);
                this.purchaseApi.setTimeout(10000, 10000);
                // Initing is set before init because the real outcome arrives asynchronously in
                // onInitFinish, which overwrites initState and calls initComplete again.
                this.initState = PurchaseInitState.Initing;
                this.purchaseApi.init(this.activity, purchaseListener);
            } catch (Exception e) {
                e.printStackTrace();
                this.initState = PurchaseInitState.InitedFail;
            }

            this.listener.initComplete(this.platform, this.initState);
            return;
        }
        this.initState = PurchaseInitState.InitedFail;
        this.listener.initComplete(this.platform, this.initState);
    }

   private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
        public void onBeforeDownload() {
        }

        public void onAfterDownload() {
        }

        public void onBeforeApply() {
        }

        public void onAfterApply() {
        }

        public void onInitFinish(String resId) {
            // Only result code 1010000 counts as a successful init. Any other code is logged with
            // the SDK's reason text.
            if(!"1010000".equals(resId)) {
                initState = PurchaseInitState.InitedFail;
                Log.w(MobileMarketPurchase.class.getSimpleName(), Purchase.getReason(resId));
            } else {
                initState = PurchaseInitState.InitedSuccess;
            }

            listener.initComplete(platform,initState);
        }

        public void onBillingFinish(String resId, HashMap retMap) {
            String tip = "订购结果：订购成功";
            String transID = "";
            // The result starts as Fail, carrying the SDK code and reason. productId and orderId
            // are inherited fields, read when the callback fires.
            PurchaseResult result = createResult(PurchaseState.Fail,productId,orderId);
            result.setCode(resId);
            result.setReason(Purchase.getReason(resId));
            // Only codes 1030000 and 1020000 turn the result into Success. For example, 1020000
            // with a retMap holding OrderId X gives original data "订购结果：订购成功,OrderID ： X".
            if("1030000".equalsIgnoreCase(resId) || "1020000".equalsIgnoreCase(resId)) {
                result.setState(PurchaseState.Success);
                if(retMap != null) {
                    String leftDay = (String)retMap.get("LeftDay");
                    if(leftDay != null && leftDay.trim().length() != 0) {
                        tip = tip + ",剩余时间 ： " + leftDay;
                    }

                    String orderID = (String)retMap.get("OrderId");
                    if(orderID != null && orderID.trim().length() != 0) {
                        tip = tip + ",OrderID ： " + orderID;
                        Log.w("IAPMobileMarketWrapper", "orderID:" + orderID);
                    }

                    String payCode = (String)retMap.get("Paycode");
                    if(payCode != null && payCode.trim().length() != 0) {
                        tip = tip + ",Paycode:" + payCode;
                    }

                    // transID holds the TradeID, or null when the key is absent. It stays empty
                    // when retMap is null, and this value is what logPurchase receives.
                    transID = (String)retMap.get("TradeID");
                    if(transID != null && transID.trim().length() != 0) {
                        tip = tip + ",tradeID:" + transID;
                        Log.w("IAPMobileMarketWrapper", "tradeID:" + transID);
                    }

                    String type = (String)retMap.get("OrderType");
                    if(transID != null && transID.trim().length() != 0) {
                        tip = tip + ",ORDERTYPE:" + type;
                    }

                    result.setOriginalData(tip);
                } else {
                    Log.w("IAPMobileMarketWrapper", "retMap is null");
                }

                // Every success is logged in CNY with the inherited price, even when retMap is
                // null.
                MobileMarketPurchase.this.logPurchase(transID, "CNY", price);
            }


            // The listener gets one payComplete per billing callback, whether the result is
            // Success or Fail.
            listener.payComplete(result);
        }

        public void onUnsubscribeFinish(String resId) {
        }

        public void onQueryFinish(String resId, HashMap retMap) {
        }
    };
}
