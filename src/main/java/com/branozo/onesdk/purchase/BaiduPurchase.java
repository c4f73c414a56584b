/*
 * Connects the Duoku single-game SDK for payment and exit. setLandscape must come before init, as
 * init passes the stored orientation to the SDK, whose callback decides the init state.
 * startPurchase opens the pay center, and payCallback parses its JSON answer into a purchase
 * result. canExit hands quitting to the SDK's exit prompt.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase adapter for PlatformEnum.Baidu over the Duoku single-game SDK, which answers every
 * call with a JSON "state_code".
 */
public class BaiduPurchase extends BasePurchase {
    /**
     * False unless setLandscape runs first.
     */
    private boolean landscape = false;

    BaiduPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Baidu;
    }

    private IDKSDKCallBack payCallback = new IDKSDKCallBack() {
        @Override
        public void onResponse(String response) {
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, response);
            try {
                JSONObject json = new JSONObject(response);
                // A missing state_code reads as -1, which stays Fail.
                int code = json.optInt("state_code", -1);
                result.setCode(String.valueOf(code));
                result.setReason(json.optString("message"));
                // 0 is paid and 1 is cancelled; any other code stays Fail.
                if (code == 0) {
                    // Logs the SDK's own order_id with the inherited price field in CNY.
                    logPurchase(json.optString("order_id"), "CNY", price);
                    result.setState(PurchaseState.Success);
                } else if (code == 1) {
                    result.setState(PurchaseState.Cancel);
                }
            } catch (JSONException e) {
                // Unparseable JSON leaves the state Fail with no code set and a reason saying so;
                // the listener still hears.
                result.setReason(activity.getString(R.string.onesdk_error_json_error));
            }
            listener.payComplete(result);
        }
    };

    @Override
    protected void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    @Override
    protected void init(String... args) {
        DKPlatform.getInstance().init(activity, landscape, new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                // -1 stands for any answer that cannot be read, so a bad response gives
                // InitedFail.
                int code = -1;
                try {
                    code = new JSONObject(response).optInt("state_code", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only state_code 0 counts as success.
                initState = code == 0 ? PurchaseInitState.InitedSuccess : PurchaseInitState.InitedFail;
                listener.initComplete(platform, initState);
            }
        });
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        // The inherited payload field goes into the props, not the payload argument.
        GamePropsInfo props = new GamePropsInfo(productId, price, productName, this.payload);
        DKPlatform.getInstance().invokePayCenterActivity(activity, props, payCallback);
    }

    @Override
    protected boolean canExit() {
        // The SDK answers only when its exit prompt is confirmed.
        DKPlatform.getInstance().bdgameExit(activity, new IDKSDKCallBack() {
            @Override
            public void onResponse(String response) {
                AndroidUtil.quit(activity);
            }
        });
        // Returns true straight after opening the prompt, before the player answers.
        return true;
    }
}
