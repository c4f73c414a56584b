/*
 * Adapts BasePurchase to the GamePlatform payment library. initWrapper stores an optional user id,
 * builds the PayGameCallback and reports init. startPurchase then fills an OrderInfo and passes
 * it, with that callback, to the pay call of GamePlayByTradeData, whose outcome reaches
 * listener.payComplete as a PurchaseResult. Exit prompts and activity results are also routed to
 * GamePlatform.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.gionee.game.offlinesdk.floatwindow.GamePlatform;
import com.gionee.game.offlinesdk.floatwindow.QuitGameCallback;
import com.gionee.game.offlinesdk.floatwindow.pay.GamePlayByTradeData;
import com.gionee.game.offlinesdk.floatwindow.pay.OrderInfo;
import com.gionee.game.offlinesdk.floatwindow.pay.PayGameCallback;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

/**
 * Purchase adapter for PlatformEnum.Jinli. initWrapper must run before startPurchase, because
 * payCallback is only created there.
 */
public class JinliPurchase extends BasePurchase {
    JinliPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Jinli;
    }

    /**
     * Stays null until initWrapper gets exactly one non-empty argument; calls with any other
     * argument count leave an earlier value in place.
     */
    private String orderUserId = null;

    private PayGameCallback payCallback = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base class handles it, so the library sees each activity result this
        // adapter receives.
        GamePlatform.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        // Alipay gives pay method 1, Wechat gives 2, and any other payType, null included, leaves
        // 0.
        int payMethod = 0;
        if (PlatformEnum.Alipay.equals(payType)) {
            payMethod = 1;
        } else if (PlatformEnum.Wechat.equals(payType)) {
            payMethod = 2;
        }

        OrderInfo info = new OrderInfo();
        info.setCpOrderNum(orderId);
        info.setSubject(productName);
        info.setProductName(productName);
        info.setTotalFee(price);
        info.setDealPrice(price);
        info.setPayMethod(payMethod);

        // The user id is set only when initWrapper got a non-empty single argument; otherwise the
        // order goes out without one.
        if (!TextUtils.isEmpty(orderUserId)) {
            info.setUserId(orderUserId);
        }

        GamePlayByTradeData.getInstance().pay(activity, info, payCallback);
    }

    @Override
    protected void initWrapper(String... args) {
        if (args.length == 1) {
            if (!TextUtils.isEmpty(args[0])) {
                orderUserId = args[0];
            }
        }

        payCallback = new PayGameCallback() {
            @Override
            public void onFail(String code, String desc) {
                // productId and orderId are the enclosing object's fields, read when the callback
                // fires, so they describe the purchase in progress at that moment rather than at
                // initWrapper time; the library's code and description pass through unchanged.
                PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                result.setCode(code);
                result.setReason(desc);
                // 如果用户主动取消支付，则返回Cancel状态
                if ("6001".equals(code)) {
                    result.setState(PurchaseState.Cancel);
                }
                listener.payComplete(result);
            }

            @Override
            public void onSuccess() {
                reportDefaultPurchase();
                PurchaseResult result = createResult(PurchaseState.Success, productId, orderId);
                listener.payComplete(result);
            }
        };

        // The float window service starts before init is reported, and initWrapper always reports
        // success.
        GamePlatform.startFloatWindowsService(activity);
        initState = PurchaseInitState.InitedSuccess;
        listener.initComplete(platform, initState);
    }

    @Override
    protected boolean canExit() {
        // quitGame runs later on the handler, so canExit returns true before the user answers;
        // only onQuit closes the app, and onCancel leaves it running.
        handler.post(new Runnable() {
            @Override
            public void run() {
                GamePlatform.quitGame(activity, new QuitGameCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onQuit() {
                        AndroidUtil.quit(activity);
                    }
                });
            }
        });
        return true;
    }
}
