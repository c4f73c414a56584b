/*
 * Adapts UCGameSdk to the IAPWrapper contract through an SDKEventReceiver whose annotated methods
 * the SDK calls by event number. onCreate registers the receiver and onDestroy unregisters it, so
 * events arrive only between those two calls. initWrapper starts an asynchronous init and reports
 * Initing at once; the event 1 or 2 handler then reports the final state. startPurchase calls pay,
 * and the outcome arrives through the event 7 or 8 handler. canExit posts the exit request to the
 * handler, and the event 15 handler quits the app.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

import org.json.JSONObject;

public class UCPurchase extends IAPWrapper {

    private String appName = "示例应用";
    /**
     * Only "portrait" selects portrait at init; any other value selects landscape.
     */
    private String orientation = "portrait";

    UCPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this.platform = PlatformEnum.UC;
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            // The listener can get initComplete twice: Initing from initWrapper first, then this
            // final state.
            initState = PurchaseInitState.InitedSuccess;
            listener.initComplete(platform, initState);
        }

        @Subscribe(event = 2)
        private void onInitFailed(String error) {
            initState = PurchaseInitState.InitedFail;
            listener.initComplete(platform, initState);
        }

        @Subscribe(event = 15)
        private void onExit(String data) {
            AndroidUtil.quit(activity);
        }

        // Does nothing, so a cancelled exit leaves the app running.
        @Subscribe(event = 16)
        private void onExitCanceled(String data) {

        }

        @Subscribe(event = 8)
        private void onPayUserExit(String data) {
            // Always a failure, with the SDK's data used as both the raw result and the reason.
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, data);
            result.setReason(data);
            listener.payComplete(result);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String data) {

        }

        @Subscribe(event = 5)
        private void onLoginFailed(String data) {

        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(Bundle b) {
            // The response JSON must contain CP_ORDER_ID and ORDER_STATUS; a missing key or bad
            // JSON goes to the catch, which reports Fail.
            String resultInfo = b.getString("response");

            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, resultInfo);

            try {
                JSONObject jobj = new JSONObject(resultInfo);
                String cpOrderId = jobj.getString("CP_ORDER_ID");
                String orderStatus = jobj.getString("ORDER_STATUS");
                result.setOrderId(cpOrderId);
                // Only status "00" counts as Success, and that code is written back into the
                // bundle under result. Every other status writes "01" and keeps Fail. Either way,
                // the result's order id becomes the CP_ORDER_ID from the response.
                if ("00".equals(orderStatus)) {
                    result.setState(PurchaseState.Success);
                    b.putString("result", "00");
                } else {
                    b.putString("result", "01");
                }
                listener.payComplete(result);
            } catch (Exception e) {
                b.putString("result", "01");
                result.setReason("onCreateOrderSucc,解析出错");
                listener.payComplete(result);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(this.eventReceiver);
    }

    @Override
    protected void startPurchase(String productId, String productName, String price,
            String orderId, String payType, String payload) {
        SDKParams params = new SDKParams();
        params.put("app_name", this.appName);
        params.put("product_name", productName);
        // The price string is passed through unchanged, with no unit conversion.
        params.put("order_amount", price);
        // notify_url is sent only when initWrapper stored an http or https URL.
        if (!TextUtils.isEmpty(this.pendingReason)) {
            params.put("notify_url", this.pendingReason);
        }
        params.put("attach_info", this.payload);

        params.put("cp_order_id", orderId);

        try {
            UCGameSdk.defaultSdk().pay(activity, params);
        } catch (Exception e) {
            e.printStackTrace();
            PurchaseResult result = this.createResult(PurchaseState.Fail, productId, orderId);
            result.setReason(activity.getString(R.string.onesdk_error_pay_error));
            this.listener.payComplete(result);
        }
    }

    @Override
    protected void initWrapper(String... args) {
        String gameId = null, appKey = null;
        int game_id = -1;
        if (args.length >= 2) {
            gameId = args[0];
            appKey = args[1];
            if (args.length == 3 && !TextUtils.isEmpty(args[2])) {
                if (args[2].startsWith("http://") || args[2].startsWith("https://")) {
                    this.pendingReason = args[2];
                }
            }
            if (args.length == 4 && !TextUtils.isEmpty(args[3])) {
                this.orientation = args[3];
            }
        }

        // Empty values fall back to the mm_game_id and mm_app_key manifest meta-data.
        if (TextUtils.isEmpty(gameId)) {
            gameId = AndroidUtil.getMetaValue(activity, "mm_game_id");
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "mm_app_key");
        }

        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(appKey)) {
            this.initState = PurchaseInitState.InitedFail;
        } else {
            try {
                // A non-numeric id such as "abc" leaves game_id at -1, which fails init; a literal
                // "-1" fails the same way.
                game_id = Integer.parseInt(gameId);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (game_id == -1) {
                this.initState = PurchaseInitState.InitedFail;
            } else {
                GameParamInfo gpi = new GameParamInfo();
                gpi.setGameId(game_id);
                gpi.setOrientation("portrait".equals(this.orientation) ? UCOrientation.PORTRAIT
                        : UCOrientation.LANDSCAPE);

                SDKParams params = new SDKParams();
                params.put("gameParams", gpi);
                // pullup_info comes from the launching intent's data URI, or from its "data" extra
                // when that is empty.
                String pullUpInfo = activity.getIntent().getDataString();
                if (TextUtils.isEmpty(pullUpInfo)) {
                    pullUpInfo = activity.getIntent().getStringExtra("data");
                }
                params.put("pullup_info", pullUpInfo);
                try {
                    UCGameSdk.defaultSdk().initSdk(activity, params);
                    // Initing, not success: the final state comes later from the receiver.
                    this.initState = PurchaseInitState.Initing;
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                    this.initState = PurchaseInitState.InitedFail;
                }
            }
        }
        listener.initComplete(platform, initState);

        // Runs after init, so the resolved name is used only by later purchases. getIdentifier
        // returns 0 when no such string exists, which keeps the default.
        int resId = activity.getResources().getIdentifier("app_name", "string",
                activity.getPackageName());
        if (resId != 0) {
            this.appName = activity.getString(resId);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(this.eventReceiver);
    }

    @Override
    protected boolean canExit() {
        // Returns true at once; the exit call runs later on the handler's thread, and any
        // exception there is only logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(activity, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        return true;
    }
}
