/*
 * Routes purchases through the EgamePay SDK. init starts the SDK and marks itself successful at
 * once. startPurchase builds a parameter map and hands it to EgamePay.pay. The shared payListener
 * turns the SDK's success, failure and cancel callbacks into PurchaseResults for the listener.
 * Those results are built from the inherited productId and orderId fields, not from
 * startPurchase's arguments. canExit leaves the exit prompt to the SDK.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AiyouxiPurchase extends BasePurchase {
    AiyouxiPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Aiyouxi;
    }

    @Override
    protected void startPurchase(String toolsId, String toolsName, String toolsPrice, String orderId, String payType, String data) {
        // The inherited purchasing flag is cleared before the SDK call, because results arrive
        // only through payListener.
        purchasing = false;
        try {
            // data may carry an override alias under the key "aiyouxi": {"aiyouxi":"A1"} makes
            // toolsAlias "A1". An empty value, a missing key or data that is not valid JSON keeps
            // the caller's toolsId.
            JSONObject json = new JSONObject(data);
            String aiyouxiToolsId = json.optString("aiyouxi");
            if (!TextUtils.isEmpty(aiyouxiToolsId)) {
                toolsId = aiyouxiToolsId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("toolsAlias", toolsId);
        // cpParams is sent only when orderId is non-empty.
        if (!TextUtils.isEmpty(orderId)) {
            params.put("cpParams", orderId);
        }
        // When the SIM operator is judged to be China Mobile, SMS payment is turned off for this
        // order.
        if (AndroidUtil.isChinaMobile(AndroidUtil.getSimOperator(activity))) {
            params.put("useSmsPay", "false");
        }
        EgamePay.pay(activity, params, payListener);
    }

    @Override
    protected void init(String... args) {
        EgamePay.init(activity);
        // Init counts as successful immediately; no SDK callback is awaited.
        initState = PurchaseInitState.InitedSuccess;
    }

    @Override
    protected boolean canExit() {
        // Returns true at once while the SDK shows its exit flow. Only the exit callback quits the
        // activity; cancel leaves it running.
        EgamePay.exit(activity, new EgameExitListener() {

            @Override
            public void exit() {
                AndroidUtil.quit(activity);
            }

            @Override
            public void cancel() {
            }
        });

        return true;
    }

    private EgamePayListener payListener = new EgamePayListener() {
        @Override
        public void paySuccess(Map<String, String> info) {
            reportDefaultPurchase();
            // The SDK's info map is flattened with ParamUtil.toParamString to become the result
            // data; a null map becomes an empty string.
            listener.payComplete(createResult(PurchaseState.Success, productId, orderId, (info != null? com.branozo.onesdk.utils.ParamUtil.toParamString(info) : "")));
        }

        @Override
        public void payFailed(Map<String, String> info, int error) {
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, (info != null? com.branozo.onesdk.utils.ParamUtil.toParamString(info) : ""));
            // The SDK's numeric error becomes the result code as a decimal string.
            result.setCode(String.valueOf(error));
            listener.payComplete(result);
        }

        @Override
        public void payCancel(Map<String, String> info) { //中途放弃支付后，会出现此回调
            listener.payComplete(createResult(PurchaseState.Cancel, productId, orderId));
        }
    };
}
