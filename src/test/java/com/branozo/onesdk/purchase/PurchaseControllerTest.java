/*
 * Exercises PurchaseController over the wrapper map it builds in onCreate. The tests cover
 * initIAPs input forms, routing purchase JSON to a wrapper by platform name or channel number,
 * failure reasons, exitGame and the resume time-out. setUp takes the network offline. Tests add
 * and remove wrappers straight in the map from getIAPWrapperMap, and the controller acts on those
 * changes, so it reads that same map. The listener records init and product events as strings and
 * payments as PurchaseResult objects.
 */
package com.branozo.onesdk.purchase;

import static com.branozo.onesdk.TestHost.idle;
import static com.branozo.onesdk.TestHost.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {
    private Activity activity;
    private PurchaseController controller;
    private Map<String, IAPWrapper> wrappers;
    private final List<PurchaseResult> results = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final PurchaseListener listener = new PurchaseListener() {
        @Override
        public void initComplete(PlatformEnum platform, PurchaseInitState result) {
            events.add(platform.getPlatform() + ":" + result);
        }

        @Override
        public void updateProducts(String rawInfo) {
            events.add("products:" + rawInfo);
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
        controller = new PurchaseController(activity, listener);
        controller.onCreate();
        wrappers = controller.getIAPWrapperMap();
    }

    /**
     * Clears earlier results, then idles so posted callbacks run, and requires exactly one result,
     * so a missing or doubled report fails the test.
     */
    private PurchaseResult purchase(String json) {
        results.clear();
        controller.purchase(json);
        idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void defaultBuildPaysThroughGoogle() throws Exception {
        // Google's class comes first, so it is the only wrapper, and getInstance stays unset.
        assertEquals(Collections.singleton("google"), wrappers.keySet());
        assertNull(PurchaseController.getInstance());

        // The array names "Google" in capitals, yet the "google" wrapper reports InitedSuccess and
        // an empty product list.
        controller.initIAPs("[{\"platform\":\"Google\",\"parameters\":[\"gem\"]}]");
        idle();
        assertEquals(List.of("google:InitedSuccess", "products:[]"), events);

        PurchaseResult result = purchase("{\"platform\":\"google\",\"productId\":\"gem\",\"orderId\":\"o1\",\"price\":6}");
        JSONObject json = new JSONObject(result.getJsonData());
        assertEquals("google", json.getString("platform"));
        // The reported JSON carries channel 7 for google, the same number the routing test uses to
        // reach the Google wrapper.
        assertEquals(7, json.getInt("channel"));
        assertEquals("cancel", json.getString("state"));
        assertEquals("gem", json.getString("productId"));
        assertEquals("o1", json.getString("orderId"));
        assertEquals(activity.getPackageName(), json.getString("packageName"));

        // Nothing was bought, so nothing is owned to restore.
        results.clear();
        controller.restore();
        assertTrue(results.isEmpty());
    }

    @Test
    public void purchaseFailsWhatNoReadyWrapperCanPay() {
        // Unparseable input yields a Fail for platform Null that keeps the original text and gives
        // a non-empty reason.
        PurchaseResult result = purchase("not json");
        assertEquals(PlatformEnum.Null, result.getPlatform());
        assertEquals(PurchaseState.Fail, result.getState());
        assertEquals("not json", result.getOriginalData());
        assertFalse(result.getReason().isEmpty());

        // No platform or channel, an unknown platform name, and channel 7 with Google not
        // initialized each give a different reason. The last one still carries the product and
        // order id.
        assertEquals(activity.getString(R.string.onesdk_error_pay_channel_error), purchase("{\"productId\":\"gem\"}").getReason());
        assertEquals(activity.getString(R.string.onesdk_error_channel_null_error), purchase("{\"platform\":\"vivo\"}").getReason());
        result = purchase("{\"channel\":7,\"productId\":\"gem\",\"orderId\":\"o1\"}");
        assertEquals(activity.getString(R.string.onesdk_error_channel_init_error), result.getReason());
        assertEquals("gem", result.getProductId());
        assertEquals("o1", result.getOrderId());
    }

    @Test
    public void smsAndChannelNumbersReachTheCarrierWrapper() {
        wrappers.put("migu", new MiguPurchase(activity, listener));
        controller.initIAPs("migu,google");
        idle();
        assertTrue(wrappers.get("migu").isInitialized());
        // The name "sms" and channels 99 and 4 route to Migu, while channel 7 routes to Google.
        assertEquals(PlatformEnum.Migu, purchase("{\"platform\":\"sms\"}").getPlatform());
        assertEquals(PlatformEnum.Migu, purchase("{\"channel\":99}").getPlatform());
        assertEquals(PlatformEnum.Migu, purchase("{\"channel\":4}").getPlatform());
        assertEquals(PlatformEnum.Google, purchase("{\"channel\":7}").getPlatform());
    }

    @Test
    public void initIapsTakesNothingAJsonArrayOrAList() {
        wrappers.put("migu", new MiguPurchase(activity, listener));
        wrappers.put("oppo", new OppoPurchase(activity, listener));
        // A channel number stands for a missing platform; a comma list gives no parameters.
        controller.initIAPs("[{\"channel\":4}]");
        assertTrue(wrappers.get("migu").isInitialized());
        assertFalse(wrappers.get("oppo").isInitialized());
        // Huawei is not in the map and is skipped. Oppo is initialized before any idling, and
        // Google stays uninitialized even after idling.
        controller.initIAPs("oppo,huawei");
        assertTrue(wrappers.get("oppo").isInitialized());
        idle();
        assertFalse(wrappers.get("google").isInitialized());
        // An empty string initializes Google. Only Oppo and Google emit InitedSuccess events; Migu
        // emits none.
        controller.initIAPs("");
        idle();
        assertTrue(wrappers.get("google").isInitialized());
        assertEquals(List.of("oppo:InitedSuccess", "google:InitedSuccess"), events);
    }

    @Test
    public void exitGameAsksACarrierOnlyWhenItIsAlone() {
        // exitGame returns false with Google alone and with Migu plus Google, and true with Migu,
        // Oppo and Google. With Migu alone it returns true, and idling then finishes the activity.
        assertFalse(controller.exitGame());
        wrappers.put("migu", new MiguPurchase(activity, listener));
        assertFalse(controller.exitGame());
        wrappers.put("oppo", new OppoPurchase(activity, listener));
        assertTrue(controller.exitGame());
        wrappers.remove("oppo");
        wrappers.remove("google");
        assertTrue(controller.exitGame());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeTimesOutAPurchaseNobodyAnswered() {
        IAPWrapper google = wrappers.get("google");
        IAPWrapper lestore = new LeStorePurchase(activity, listener);
        wrappers.put("lestore", lestore);
        // Both wrappers get pending purchase params, so each has an order the resume timer could
        // time out.
        google.setPurchaseParams("gem", "Gems", "6.00", "o1", "", "", "", "");
        lestore.setPurchaseParams("gem", "Gems", "6.00", "o2", "", "", "", "");
        controller.onResume();
        // At 2999 ms nothing is reported. The next millisecond brings only Google's order o1,
        // failed with the time-out reason.
        idleFor(2999);
        assertTrue(results.isEmpty());
        idleFor(1);
        // LeStore's own resume hook leaves its purchase waiting.
        assertEquals(1, results.size());
        assertEquals("o1", results.get(0).getOrderId());
        assertEquals(activity.getString(R.string.onesdk_error_time_out_error), results.get(0).getReason());

        results.clear();
        google.setPurchaseParams("gem", "Gems", "6.00", "o3", "", "", "", "");
        controller.onResume();
        // Pausing right after resuming stops the timer, so a full 3000 ms passes with no result.
        controller.onPause();
        idleFor(3000);
        assertTrue(results.isEmpty());
    }
}
