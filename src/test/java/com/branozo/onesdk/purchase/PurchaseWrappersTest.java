/*
 * Runs each wrapper through the same pay helper and checks that its single result names its own
 * platform, product and order before returning the state. The helper calls onCreate, initializes
 * with wrapper-specific args, idles, sets params, starts the purchase, and waits 3000 ms and then
 * until a result arrives. setUp takes the network offline, so wrappers that call their servers
 * cannot reach them. Two shadows record the requests the Xiaomi and YSDK classes receive, to check
 * price conversion. One test checks that Netease reports nothing before sign-in.
 */
package com.branozo.onesdk.purchase;

import static com.branozo.onesdk.TestHost.idle;
import static com.branozo.onesdk.TestHost.idleFor;
import static com.branozo.onesdk.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.TestHost;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.PayResultCallback;
import com.xiaomi.hy.dj.purchase.FeePurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Every wrapper, initialized and asked to pay on its stand-in, reports the unpaid result that
 * stand-in gives, for its own platform, product and order.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseWrappersTest {
    private Activity activity;
    private final List<PurchaseResult> results = new ArrayList<>();
    private final List<PurchaseInitState> inits = new ArrayList<>();
    private final PurchaseListener listener = new PurchaseListener() {
        @Override
        public void initComplete(PlatformEnum platform, PurchaseInitState result) {
            inits.add(result);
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
    }

    /** Initializes the wrapper as the controller does, buys "gem" for order "o1", and returns the state reported. */
    private PurchaseState pay(IAPWrapper wrapper, String... initArgs) throws Exception {
        // Clearing first means results.get(0) after pay is this wrapper's report.
        results.clear();
        wrapper.onCreate();
        wrapper.initialize(initArgs);
        idle();
        // The platform in the message names the wrapper that failed.
        assertTrue(wrapper.platform + " initialized", wrapper.isInitialized());
        wrapper.setPurchaseParams("gem", "Gems", "6.00", "o1", "load", "u1", "3", "b1");
        wrapper.startPurchase("gem", "Gems", "6.00", "o1", "", "{\"productId\":\"gem\"}");
        // 3000 ms covers timed waits such as 4399's delivery wait, and idleUntil then keeps
        // running until a result has arrived.
        idleFor(3000);
        idleUntil(() -> !results.isEmpty());
        assertEquals(wrapper.platform + " results", 1, results.size());
        PurchaseResult result = results.get(0);
        assertEquals(wrapper.platform, result.getPlatform());
        assertEquals("gem", result.getProductId());
        assertEquals("o1", result.getOrderId());
        return result.getState();
    }

    @Test
    public void carrierWrappersReportTheCancelledBilling() throws Exception {
        assertEquals(PurchaseState.Cancel, pay(new MiguPurchase(activity, listener)));
        assertEquals(PurchaseState.Cancel, pay(new AiyouxiPurchase(activity, listener)));
        assertEquals(PurchaseState.Cancel, pay(new WoStorePurchase(activity, listener)));
        // MM's cancel code 401 is not one of its two success codes.
        assertEquals(PurchaseState.Fail, pay(new MobileMarketPurchase(activity, listener), "mmid", "mmkey"));
        // Index 0 is MM's result because pay cleared the list first.
        assertEquals("401", results.get(0).getCode());
    }

    @Test
    public void storeWrappersReportTheCancelledPayment() throws Exception {
        assertEquals(PurchaseState.Cancel, pay(new OppoPurchase(activity, listener)));
        assertEquals(PurchaseState.Cancel, pay(new XiaomiPurchase(activity, listener)));
        assertEquals(PurchaseState.Cancel, pay(new JinliPurchase(activity, listener)));
        assertEquals(PurchaseState.Cancel, pay(new MeizuPurchase(activity, listener), "id", "key", "secret"));
        assertEquals(PurchaseState.Cancel, pay(new LeStorePurchase(activity, listener), "id", "private", "public"));
        assertEquals(PurchaseState.Cancel, pay(new SamsungPurchase(activity, listener), "id", "private", "public", "client", "secret"));
        assertEquals(PurchaseState.Cancel, pay(new QihooPurchase(activity, listener), "http://127.0.0.1/notify"));
        assertEquals(PurchaseState.Cancel, pay(new YsdkPurchase(activity, listener), "midaskey"));
        assertEquals(PurchaseState.Fail, pay(new ZhuoyiPurchase(activity, listener)));
        assertEquals(PurchaseState.Fail, pay(new UCPurchase(activity, listener), "123", "key"));
        // Letv signs in first; the cancelled sign-in fails the purchase.
        assertEquals(PurchaseState.Fail, pay(new LetvPurchase(activity, listener), "http://127.0.0.1/notify"));
        // 4399 reports the unfinished recharge after waiting for a delivery that never comes.
        assertEquals(PurchaseState.Fail, pay(new M4399Wrapper(activity, listener), "key", "name", "1"));
        assertEquals(PurchaseState.Cancel, pay(new WifiKeyPurchase(activity, listener), "id", "key", "http://127.0.0.1/notify"));
    }

    @Test
    public void sdkAndServerWrappersReportTheUnpaidResult() throws Exception {
        assertEquals(PurchaseState.Fail, pay(new NineGamePurchase(activity, listener)));
        // NineGame's failure carries code "-1".
        assertEquals("-1", results.get(0).getCode());
        assertEquals(PurchaseState.Cancel, pay(new MsdkPurchase(activity, listener), "openid"));
        // ipaynow's cancel is checked with its server first, whose host is out of reach.
        assertEquals(PurchaseState.Cancel, pay(new IpaynowPurchase(activity, listener), "id", "key", "http://127.0.0.1/notify"));
        // vivo's order number comes from its server, whose host is out of reach.
        assertEquals(PurchaseState.Fail, pay(new VivoPurchase(activity, listener), "store", "key", "http://127.0.0.1/notify"));
    }

    /** The Xiaomi SDK as the device has it, keeping the purchase it was asked for. */
    @Implements(HyDJ.class)
    public static class AskedXiaomi {
        /**
         * Overwritten on each aliPay call and read right after startPurchase.
         */
        static FeePurchase asked;

        @Implementation
        protected void aliPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
            asked = purchase;
        }
    }

    /** YSDK as the device has it, keeping the goods it was asked for. */
    @Implements(YSDKApi.class)
    public static class AskedYsdk {
        static PayBuyGoodsPara asked;

        /**
         * buyGoods is static on YSDKApi, so the shadow method is static too.
         */
        @Implementation
        protected static void buyGoods(PayBuyGoodsPara para, PayListener listener) {
            asked = para;
        }
    }

    @Test
    @Config(shadows = {AskedXiaomi.class, AskedYsdk.class}, instrumentedPackages = {"com.xiaomi.hy.dj", "com.tencent.ysdk.api"})
    public void pricesReachTheSdksInTheirWholeUnits() throws Exception {
        XiaomiPurchase xiaomi = new XiaomiPurchase(activity, listener);
        xiaomi.initialize();
        xiaomi.startPurchase("gem", "Gems", "0.29", "o1", "", "{}");
        // The price "0.29" reaches the Xiaomi SDK as feeValue "29", which is 0.29 times 100.
        assertEquals("29", TestHost.get(AskedXiaomi.asked, "feeValue"));

        YsdkPurchase ysdk = new YsdkPurchase(activity, listener);
        ysdk.initialize("midaskey");
        ysdk.startPurchase("gem", "Gems", "6.00", "o1", "", "{}");
        // "6.00" becomes 60 in the payitem string, which is 6 times 10. The actual prodcutId is
        // the failure message.
        assertTrue(AskedYsdk.asked.prodcutId, AskedYsdk.asked.prodcutId.startsWith("payitem=gem*60*1&"));
    }

    @Test
    public void neteaseAsksForSignInBeforeAnyTrade() throws Exception {
        NeteasePurchase wrapper = new NeteasePurchase(activity, listener);
        wrapper.initialize();
        assertTrue(wrapper.isInitialized());
        wrapper.startPurchase("gem", "Gems", "6.00", "o1", "", "{}");
        idleFor(3000);
        // Without a sign-in, Netease reports nothing even after 3000 ms.
        assertTrue(results.isEmpty());
    }

    @Test
    public void addedWrappersReportTheCancelledPayment() throws Exception {
        assertEquals(PurchaseState.Cancel, pay(new GooglePurchase(activity, listener), "gem"));
        // Google's cancel carries code "1".
        assertEquals("1", results.get(0).getCode());
        assertEquals(PurchaseState.Cancel, pay(new HuaweiPurchase(activity, listener), "app", "pay", "key"));
        assertEquals(PurchaseState.Cancel, pay(new AnzhiPurchase(activity, listener), "key", "secret"));
        assertEquals(PurchaseState.Cancel, pay(new BaiduPurchase(activity, listener)));
        assertEquals(PurchaseState.Cancel, pay(new CoolpadPurchase(activity, listener), "app", "key"));
        assertEquals(PurchaseState.Cancel, pay(new IqiyiPurchase(activity, listener), "game"));
        // Alipay gets a freshly generated 1024-bit RSA private key, Base64 of its encoded form, as
        // its second init argument.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String key = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
        assertEquals(PurchaseState.Cancel, pay(new AlipayPurchase(activity, listener), "app", key, "http://127.0.0.1/notify"));
    }
}
