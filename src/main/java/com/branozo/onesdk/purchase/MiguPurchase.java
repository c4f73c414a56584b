/*
 * Adapts BasePurchase to the GameInterface billing library. initWrapper initialises the library
 * and builds the pay callback. startPurchase picks the billing id and calls doBilling with that
 * callback, and canExit hands exiting to the library's exit dialog.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONObject;

public class MiguPurchase extends BasePurchase {
    MiguPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Migu;
    }

    private GameInterface.IPayCallback payCallback = null;

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        // The billing id is the payload's non-empty "migu" value, otherwise productId; for example
        // {"migu":"005"} bills "005", while unparsable JSON keeps productId.
        String migu = productId;
        try {
            JSONObject product = new JSONObject(payload);
            String miguProductId = product.optString("migu");
            if (TextUtils.isEmpty(miguProductId)) {
                migu = productId;
            } else {
                migu = miguProductId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameInterface.doBilling(activity, true, true, migu, orderId, payCallback);
    }

    @Override
    protected void initWrapper(String... args) {
        GameInterface.initializeApp(activity);

        payCallback = new GameInterface.IPayCallback() {
            @Override
            public void onResult(int resultCode, String billingIndex, Object obj) {
                // Every result is logged with its code, billing index and object before it is
                // mapped.
                Log.w("IAPMiguWrapper", "resultCode:" + resultCode + ", billingIndex:" + billingIndex + ", obj:" + obj);
                PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                result.setCode(String.valueOf(resultCode));
                // Code 1 maps to Success and 3 to Cancel. Any other code stays Fail, with obj's
                // text as the reason, or an empty string when obj is null.
                switch (resultCode) {
                    case 1:
                        reportDefaultPurchase();
                        result.setState(PurchaseState.Success);
                        break;
                    case 3:
                        result.setState(PurchaseState.Cancel);
                        break;
                    default:
                        String reason = obj == null ? "" : obj.toString();
                        result.setState(PurchaseState.Fail);
                        result.setReason(reason);
                        break;
                }
                listener.payComplete(result);
            }
        };

        // initState becomes InitedSuccess whatever the arguments, which are not read.
        initState = PurchaseInitState.InitedSuccess;
    }

    @Override
    protected boolean canExit() {
        // The library's exit dialog decides: only onConfirmExit quits through AndroidUtil.quit,
        // and canExit returns true before the user answers.
        GameInterface.exit(activity, new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
                AndroidUtil.quit(activity);
            }

            public void onCancelExit() {
            }
        });
        return true;
    }
}
