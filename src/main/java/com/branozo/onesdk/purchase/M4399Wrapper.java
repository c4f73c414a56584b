/*
 * Connects the 4399 single-game operate center SDK as a payment channel. initialize reads the game
 * key, name and orientation, configures OperateCenterConfig and registers a recharge listener;
 * startPurchase then asks the SDK to recharge. A delivery notification reports success or failure
 * directly. A failed recharge is reported only after 3000 ms, and only if no delivery notification
 * came first, with rechargeDelivered keeping it to one report per purchase.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

public class M4399Wrapper extends IAPWrapper {
    M4399Wrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.M4399;
    }

    @Override
    protected void startPurchase(String payCode, String productName,
                                 String price, String accountID, String payType, String note) {
        // Both per-purchase fields are reset here so that a message or delivered flag from an
        // earlier recharge does not carry into this one.
        this.rechargeMessage = "";
        // The SDK gets a whole amount: the price is truncated, so "6.00" and "6.99" both become 6.
        // From PurchaseController.purchase, accountID carries the order id, so the extra data sent
        // is payload|orderId.
        int amount = (int) Float.parseFloat(price);
        rechargeDelivered = false;
        SingleOperateCenter.getInstance().recharge(activity, String.valueOf(amount), productName, payload + "|" + accountID);
    }

    private String rechargeMessage = "";
    /**
     * Set by whichever callback reports first, which stops the other from sending a second result.
     */
    private boolean rechargeDelivered = false;

    @Override
    protected void onDestroy() {
        SingleOperateCenter.getInstance().destroy();
    }

    @Override
    protected void initialize(String... initParams) {
        int orientation = 1;
        String gameKey = "";
        String gameName = "";
        // Parameters are positional (key, name, orientation) and used only when at least three are
        // given; a non-numeric orientation makes Integer.parseInt throw out of initialize.
        if (initParams.length >= 3) {
            gameKey = initParams[0];
            gameName = initParams[1];
            orientation = Integer.parseInt(initParams[2]);
        }
        if (TextUtils.isEmpty(gameKey))
            gameKey = AndroidUtil.getMetaValue(activity, "game_key_4399");
        if (TextUtils.isEmpty(gameName))
            gameName = AndroidUtil.getMetaValue(activity, "game_name");
        // Without both values the SDK is never configured and no listener is registered, so the
        // controller refuses purchases as uninitialized.
        if (TextUtils.isEmpty(gameKey) || TextUtils.isEmpty(gameName)) {
            initState = PurchaseInitState.InitedFail;
            return;
        }

        SingleOperateCenter.SingleRechargeListener rechargeListener = new SingleOperateCenter.SingleRechargeListener() {
            public boolean notifyDeliverGoods(boolean canDeliver, RechargeOrder order) {
                // The result starts as Fail and becomes Success only when the SDK allows delivery,
                // with the recharge message as original data. createResult also clears the
                // handler, which drops any failure report still waiting.
                PurchaseResult result = createResult(PurchaseState.Fail, productId, M4399Wrapper.this.orderId, rechargeMessage);
                if (canDeliver) {
                    result.setState(PurchaseState.Success);
                }
                if (!rechargeDelivered) {
                    if (result.getState().equals(PurchaseState.Success)) {
                        logPurchase(order.getOrderId(), "CNY", order.getJe());
                    }
                    listener.payComplete(result);
                    rechargeDelivered = true;
                }
                // The same delivery flag is handed back to the SDK.
                return canDeliver;
            }

            public void onRechargeFinished(boolean success, String message) {
                // Kept for the delivery notification, which can arrive after this callback.
                rechargeMessage = message;
                if (!success) {
                    final PurchaseResult failResult = createResult(PurchaseState.Fail, productId, orderId, message);
                    // Give a pending delivery notification the chance to report first
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // onWrapperPause and any later createResult call also clear this
                            // handler, and either one drops this delayed report.
                            if (!rechargeDelivered) {
                                rechargeDelivered = true;
                                listener.payComplete(failResult);
                            }
                        }
                    }, 3000);
                }
            }
        };

        new OperateCenterConfig.Builder(activity)
                .setDebugEnabled(false)
                .setOrientation(orientation)
                .setSupportExcess(false)
                .setGameKey(gameKey)
                .setGameName(gameName)
                .build();

        SingleOperateCenter.getInstance().init(activity, rechargeListener);
        initState = PurchaseInitState.InitedSuccess;
    }
}
