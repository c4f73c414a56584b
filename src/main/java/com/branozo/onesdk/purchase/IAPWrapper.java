/*
 * Holds the shared state of one payment channel during a purchase and turns channel events into
 * PurchaseResult reports. PurchaseController calls setPurchaseParams and then startPurchase, and
 * the subclass later builds its outcome with createResult. createResult ends the purchasing phase
 * and cancels any callback queued on the handler. While purchasing is true, onResume queues a
 * timeout check and onPause cancels it, so a purchase still open after returning to the app is
 * reported as failed. logPurchase sends the stored purchase fields to BIManager.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.bi.BIManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for every payment wrapper. Lifecycle hooks default to doing nothing, and only startPurchase
 * must be written by subclasses. initialize, onResume and onPause reach the initWrapper,
 * onWrapperResume and onWrapperPause that wrappers override.
 */
public abstract class IAPWrapper {
    /**
     * Set by each subclass constructor; createResult tags every result with it and logPurchase
     * reads its channel.
     */
    protected PlatformEnum platform;
    /**
     * Subclasses move this to InitedSuccess or InitedFail; isInitialized accepts only
     * InitedSuccess, and PurchaseController refuses purchases until then.
     */
    protected PurchaseInitState initState = PurchaseInitState.UnInited;
    protected Activity activity = null;
    protected PurchaseListener listener = null;
    protected Handler handler = null;
    protected String productId;
    protected String productName;
    protected String orderId;
    protected String payload;
    protected String userId;
    protected String level;
    protected String branch;
    /**
     * Used as revenue by reportDefaultPurchase; replaced by the formatted request price on each
     * setPurchaseParams call.
     */
    protected String price = "30.0";
    /**
     * True from setPurchaseParams until createResult runs with a state other than Start or
     * Purchasing; the timeout runnable checks it again when it fires.
     */
    protected boolean purchasing = false;
    /**
     * Static, so every wrapper shares one delay: a timeout fires 3000 ms after a resume.
     */
    protected static int timeoutMillis = 3000;
    protected static String noValue = "-33333";
    protected String pendingReason = null;

    IAPWrapper(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        this.listener = listener;
        // A Handler built with no arguments binds to the looper of the constructing thread, so
        // timeouts and delayed reports run on that thread.
        this.handler = new Handler();
    }

    /**
     * Shorthand that passes an empty originalData.
     */
    protected PurchaseResult createResult(PurchaseState state, String productId, String orderId) {
        return createResult(state, productId, orderId, "");
    }

    protected PurchaseResult createResult(PurchaseState state, String productId, String orderId, String originalData) {
        PurchaseResult result = new PurchaseResult(platform, state);
        result.setProductId(productId);
        result.setOrderId(orderId);
        result.setOriginalData(originalData);
        result.setPackageName(activity.getPackageName());

        // A finished purchase stops the pending timeout check
        if (!PurchaseState.Start.equals(state) && !PurchaseState.Purchasing.equals(state)) {
            this.purchasing = false;
            this.handler.removeCallbacksAndMessages(null);
        }
        if (PurchaseState.Success.equals(state)) {
        }
        return result;
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onNewIntent(Intent paramIntent) {
    }

    protected void onDelegate(Intent intent, Activity activity) {
    }

    protected void notifyPayComplete(PurchaseResult result) {
        listener.payComplete(result);
    }

    protected abstract void startPurchase(String payCode, String productName,
                                          String price, String accountID, String payType, String note);

    protected void onFinish(String packageName) {
    }

    /**
     * A subclass may override initialize itself, as M4399Wrapper does, and then initWrapper is not
     * reached.
     */
    protected void initialize(String... initParams) {
        initWrapper(initParams);
    }

    protected void initWrapper(String... args) {
    }

    protected void onCreate() {
    }

    protected void onRestart() {
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * By default the wrapper does not handle exit; PurchaseController.exitGame combines these
     * answers.
     */
    protected boolean canExit() {
        return false;
    }

    /**
     * Must run before startPurchase: it stores the fields that createResult, onTimeout and
     * logPurchase read later, and it arms the timeout logic by setting purchasing.
     */
    protected void setPurchaseParams(String productId, String productName, String price, String orderId, String payload,
                                     String userId, String level, String branch) {
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.orderId = orderId;
        this.payload = payload;
        this.userId = userId;
        this.level = level;
        this.branch = branch;
        this.purchasing = true;
    }

    protected void setLandscape(boolean isLandscape) {
    }

    protected void onResume() {
        onWrapperResume();
    }

    protected void onWrapperResume() {
        // Still purchasing after returning to the app: report a timeout unless a result arrives first
        if (purchasing) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (purchasing) {
                        onTimeout();
                    }
                }
            }, timeoutMillis);
        }
    }

    protected void onPause() {
        onWrapperPause();
    }

    protected void onWrapperPause() {
        // Removes every pending callback, including a timeout queued by onWrapperResume, so the
        // 3000 ms count starts over on each resume.
        handler.removeCallbacksAndMessages(null);
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void restore() {
    }

    protected boolean isInitialized() {
        return initState == PurchaseInitState.InitedSuccess;
    }

    /**
     * Builds a flat record in which amount is always 1, order_id is the game's order id and
     * platform_order_id is the channel's. A JSONException stops filling the remaining keys, but
     * the partial object is still sent.
     */
    protected void logPurchase(String platformOrderId, String currency, String revenue) {
        JSONObject extras = new JSONObject();
        try {
            extras.put("userid", userId);
            extras.put("level", level);
            extras.put("branch", branch);
            extras.put("currency", currency);
            extras.put("revenue", revenue);
            extras.put("amount", 1);
            extras.put("order_id", orderId);
            extras.put("platform_order_id", platformOrderId);
            extras.put("purchase_channel", platform.getChannel());
            extras.put("itemid", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BIManager.getInstance().recordPurchaseLog(extras);
    }

    protected void reportDefaultPurchase() {
        // No platform order id, CNY as currency and the stored price as revenue, for example
        // "6.00".
        logPurchase("", "CNY", price);
    }

    protected void onTimeout() {
        // Going through createResult with Fail clears purchasing and the handler queue, so this
        // timeout cannot fire a second time.
        PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
        result.setReason(activity.getString(R.string.onesdk_error_time_out_error));
        listener.payComplete(result);
    }
}
