/*
 * Drives each wrapper to a paid result by pulling its private SDK callback out with TestHost.get
 * and calling the success method directly. Each test then checks that the listener got Success for
 * "gem" and that the BI log, set up in setUp, pairs the game order id with the platform order id.
 * start initializes, idles and sets purchase params. assertPaidAndLogged looks only at the latest
 * result. Google goes through the controller so finish can be checked, and Anzhi's callback also
 * carries a sign-in to LoginController.
 */
package com.branozo.onesdk.purchase;

import static com.branozo.onesdk.TestHost.get;
import static com.branozo.onesdk.TestHost.idle;
import static com.branozo.onesdk.TestHost.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.anzhi.sdk.middle.single.manage.AnzhiCallback;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.TestHost;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.login.LoginListener;
import com.gionee.game.offlinesdk.floatwindow.pay.PayGameCallback;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import cn.egame.terminal.paysdk.EgamePayListener;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Paid purchases, one per kind of SDK answer, reached by calling the callback the wrapper handed
 * to its stand-in. Each reaches the listener as a success and is recorded in the BI purchase log.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseSuccessTest {
    private Activity activity;
    private final List<PurchaseResult> results = new ArrayList<>();
    private final PurchaseListener listener = new PurchaseListener() {
        @Override
        public void initComplete(PlatformEnum platform, PurchaseInitState result) {
        }

        @Override
        public void updateProducts(String rawInfo) {
        }

        @Override
        public void payComplete(PurchaseResult result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = TestHost.activity();
        TestHost.offlineNetwork(activity);
        TestHost.initBI(activity);
    }

    /**
     * Idling after initialize lets any posted init work finish before the order "orderId" and
     * fixed product values are set.
     */
    private <T extends IAPWrapper> T start(T wrapper, String orderId, String... initArgs) {
        wrapper.initialize(initArgs);
        idle();
        wrapper.setPurchaseParams("gem", "Gems", "6.00", orderId, "load", "u1", "3", "b1");
        return wrapper;
    }

    /**
     * Reads only the last result, so earlier reports in the same test do not affect the check.
     */
    private void assertPaidAndLogged(String orderId, String platformOrderId) throws Exception {
        PurchaseResult result = results.get(results.size() - 1);
        assertEquals(PurchaseState.Success, result.getState());
        assertEquals("gem", result.getProductId());
        String logs = TestHost.biLogs(activity);
        // The log must hold order_id immediately followed by platform_order_id; the full log is
        // the failure message.
        assertTrue(logs, logs.contains("\"order_id\":\"" + orderId + "\",\"platform_order_id\":\"" + platformOrderId + "\""));
        assertTrue(logs.contains("\"event\":\"purchase\""));
    }

    @Test
    public void listenerFieldAndInitCallbackSuccesses() throws Exception {
        AiyouxiPurchase aiyouxi = start(new AiyouxiPurchase(activity, listener), "o1");
        EgamePayListener payListener = get(aiyouxi, "payListener");
        // The toolsAlias entry names the product; this path logs an empty platform order id.
        payListener.paySuccess(Collections.singletonMap("toolsAlias", "gem"));
        assertPaidAndLogged("o1", "");

        JinliPurchase jinli = start(new JinliPurchase(activity, listener), "o2");
        PayGameCallback payCallback = get(jinli, "payCallback");
        payCallback.onSuccess();
        assertPaidAndLogged("o2", "");
    }

    @Test
    public void jsonAnswerSuccessAndItsPendingState() throws Exception {
        QihooPurchase qihoo = start(new QihooPurchase(activity, listener), "o3", "http://127.0.0.1/notify");
        IDispatcherCallback payCallback = get(qihoo, "payCallback");
        // error_code 2 means the payment is still going on: nothing is reported yet.
        payCallback.onFinished("{\"error_code\":2,\"error_msg\":\"paying\"}");
        assertTrue(results.isEmpty());
        // error_code 0 turns the same callback into a paid result.
        payCallback.onFinished("{\"error_code\":0,\"error_msg\":\"paid\"}");
        assertPaidAndLogged("o3", "");
    }

    @Test
    public void deliveryBeatsThePendingRechargeFailure() throws Exception {
        M4399Wrapper m4399 = start(new M4399Wrapper(activity, listener), "o4", "key", "name", "1");
        // The SDK's recharge listener exists only after startPurchase, and it is read from the
        // SingleOperateCenter singleton.
        m4399.startPurchase("gem", "Gems", "6.00", "o4", "", "{}");
        idle();
        SingleOperateCenter.SingleRechargeListener sdkListener = get(SingleOperateCenter.getInstance(), "listener");
        sdkListener.notifyDeliverGoods(true, new RechargeOrder("m4399-1", "6"));
        // Idling 3000 ms past the delivery still leaves one result, so the pending failure is not
        // also reported. The RechargeOrder id "m4399-1" becomes the platform order id.
        idleFor(3000);
        assertEquals(1, results.size());
        assertPaidAndLogged("o4", "m4399-1");
    }

    @Test
    public void billingClientSuccessIsOwnedUntilFinished() throws Exception {
        PurchaseController controller = new PurchaseController(activity, listener);
        controller.initIAPs("google");
        idle();
        controller.purchase("{\"platform\":\"google\",\"productId\":\"gem\",\"orderId\":\"o5\",\"price\":0.99}");
        GooglePurchase google = (GooglePurchase) controller.getIAPWrapperMap().get("google");
        PurchasesUpdatedListener billingListener = get(google, "purchasesUpdatedListener");
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gem\",\"purchaseToken\":\"t1\"}";
        // Response code 0 with one Purchase pays. Its orderId "GPA.1" is logged as the platform
        // order id, and its JSON becomes the original data.
        billingListener.onPurchasesUpdated(0, Collections.singletonList(new Purchase(json, "sig")));
        assertPaidAndLogged("o5", "GPA.1");
        assertEquals(json, results.get(0).getOriginalData());
        // The purchase stays in ownedPurchases under its product id until controller.finish gets
        // the result JSON, which empties the map.
        Map<String, Purchase> owned = get(google, "ownedPurchases");
        assertTrue(owned.containsKey("gem"));
        controller.finish(results.get(0).getJsonData());
        assertTrue(owned.isEmpty());
    }

    @Test
    public void returnedAnswerSuccess() throws Exception {
        AlipayPurchase alipay = start(new AlipayPurchase(activity, listener), "o6", "app", "key", "http://127.0.0.1/notify");
        // onPayResult is private, so reflection opens it to pass a result map whose resultStatus
        // is "9000".
        Method onPayResult = AlipayPurchase.class.getDeclaredMethod("onPayResult", Map.class);
        onPayResult.setAccessible(true);
        onPayResult.invoke(alipay, Map.of("resultStatus", "9000", "memo", "", "result", "{}"));
        assertPaidAndLogged("o6", "");
    }

    @Test
    public void anzhiCallbackCarriesSignInToTheDefaultLoginPlatform() throws Exception {
        List<String> logins = new ArrayList<>();
        // Records each login as "isSuc:openId" and each user-info string, in call order.
        LoginController login = new LoginController(activity, new LoginListener() {
            @Override
            public void onLogin(boolean isSuc, int socialType, String openId, String originalData) {
                logins.add(isSuc + ":" + openId);
            }

            @Override
            public void onGetUserInfo(String userInfo) {
                logins.add(userInfo);
            }

            @Override
            public void onGetFriends(String friends) {
            }

            @Override
            public void onShareResult(String params) {
            }

            @Override
            public void onUpdate(boolean hasUpdate, int updateType, String updateInfo) {
            }

            @Override
            public void onExtra(int type) {
            }
        });
        AnzhiPurchase anzhi = start(new AnzhiPurchase(activity, listener), "o7", "key", "secret");
        // The sign-in page is closed: the SDK reports a failed sign-in.
        login.login("{\"uID\":\"7\",\"uLevel\":\"3\",\"uName\":\"Jo\"}");
        idle();
        // The failed sign-in comes first, with an empty open id.
        assertEquals("false:", logins.get(0));
        AnzhiCallback callback = get(anzhi, "anzhiCallback");
        callback.onLoginResult("account", "session", "{\"code\":200,\"deviceId\":\"d1\"}");
        // A code 200 answer logs in with deviceId as the open id, then passes the same JSON as
        // user info. subList(2, 4) skips the two entries recorded before it.
        assertEquals(List.of("true:d1", "{\"code\":200,\"deviceId\":\"d1\"}"), logins.subList(2, 4));
        // Pay code 200 reports a success.
        callback.onPayResult(200, "{}");
        assertPaidAndLogged("o7", "");
    }
}
