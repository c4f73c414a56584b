/*
 * Checks ControllerActivity's purchase, sign-in and advertisement bridge calls under Robolectric
 * by what reaches the game through ShadowDeviceManager and, for purchases, what the local gateway
 * server received. setUp uses the loopback network, empties the received and notBundled lists and
 * builds the game screen. The purchase test also works with the app's IAPDbHelper store directly,
 * seeding a pending record and watching records get acknowledged or disappear as the gateway
 * answers.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branozo.host.HostServers;
import com.branozo.host.ShadowDeviceManager;
import com.branozo.jelly.purchase.IAPBIModel;
import com.branozo.jelly.purchase.IAPDbHelper;
import com.branozo.onesdk.TestHost;
import com.branozo.onesdk.platform.login.AnzhiLoginPlatform;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {
    private ControllerActivity game;

    @Before
    public void setUp() throws Exception {
        TestHost.loopbackNetwork();
        ShadowDeviceManager.received.clear();
        // notBundled names classes the device treats as absent; the sign-in test adds the Huawei
        // agent to it, so it must start empty.
        ShadowDeviceManager.notBundled.clear();
        game = Robolectric.buildActivity(ControllerActivity.class).setup().get();
    }

    /** The result report of the order is acknowledged: its record is synced or has resultSync set. */
    private static boolean acknowledged(IAPDbHelper db, String order) {
        // noneMatch is also true when the order has no record at all, as after the store empties
        // once the gateway has taken its records.
        return db.getBIs().stream().noneMatch(model -> order.equals(model.get_order()) && model.get_resultSync() == 0);
    }

    @Test
    public void purchaseReachesTheGameAndTheGatewayAcknowledgesItsRecord() throws Exception {
        IAPDbHelper db = new IAPDbHelper(game);
        // A result the gateway never acknowledged in an earlier run.
        db.updateBI(new IAPBIModel("7", "success", 0, "", "order-0999", "gem_pack_1", 1, 1, 0));
        // Gateway messages of earlier tests are skipped by indexing from here; the resent
        // order-0999 becomes message before.
        int before = HostServers.gatewayReceived.size();

        ControllerActivity.initPurchase("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"payChannel\":7,\"initResult\":1}", ShadowDeviceManager.last("IAP_INIT"));
        // Initialising purchases sends the unacknowledged record, and the store empties once the
        // gateway has taken it.
        assertTrue(TestHost.idleUntil(() -> db.getBIs().isEmpty()));
        assertTrue(HostServers.gatewayReceived.get(before).contains("\"order\":\"order-0999\""));

        ControllerActivity.startPurchase("{\"platform\":\"google\",\"productId\":\"gem_pack_1\",\"price\":0.99,\"orderId\":\"order-1001\"}");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject result = new JSONObject(ShadowDeviceManager.last("purchaseAction"));
        assertEquals("cancel", result.getString("state"));
        assertEquals("order-1001", result.getString("orderId"));
        // Waits for three messages from before on: the resent order-0999 at before, then the start
        // and cancel reports of order-1001 from before + 1.
        assertTrue(TestHost.idleUntil(() -> acknowledged(db, "order-1001") && HostServers.gatewayReceived.size() >= before + 3));
        String reported = String.join("\n", HostServers.gatewayReceived.subList(before + 1, HostServers.gatewayReceived.size()));
        assertTrue(reported.contains("\"status\":\"start\"") && reported.contains("\"status\":\"cancel\""));
        // The channel is reported as the string "7", while IAP_INIT carried it as the number 7.
        assertTrue(reported.contains("\"channel\":\"7\""));

        // A purchase whose answer never came is sent again by the next game screen; acknowledged ones are not.
        TestHost.offlineNetwork(game);
        ControllerActivity.startPurchase("{\"platform\":\"google\",\"productId\":\"gem_pack_1\",\"price\":0.99,\"orderId\":\"order-1002\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(acknowledged(db, "order-1002"));
        TestHost.loopbackNetwork();
        int resent = HostServers.gatewayReceived.size();
        // A new game screen followed by initPurchase resends pending records; exactly one message
        // goes out, for order-1002, since order-1001 was already acknowledged.
        Robolectric.buildActivity(ControllerActivity.class).setup();
        ControllerActivity.initPurchase("");
        assertTrue(TestHost.idleUntil(() -> db.getBIs().isEmpty()));
        List<String> again = HostServers.gatewayReceived.subList(resent, HostServers.gatewayReceived.size());
        assertEquals(1, again.size());
        assertTrue(again.get(0).contains("\"order\":\"order-1002\""));
    }

    @Test
    public void initPlatformIAPWrapperNeedsANumericChannel() {
        // Neither a payload without a channel nor text that is not JSON produces an IAP_INIT
        // message; last returns null when nothing under that name was received.
        ControllerActivity.initPlatformIAPWrapper("{\"parameters\":[\"gem_pack_1\"]}");
        ControllerActivity.initPlatformIAPWrapper("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDeviceManager.last("IAP_INIT"));
        // The channel arrives as the string "7" and is reported as the number 7.
        ControllerActivity.initPlatformIAPWrapper("{\"channel\":\"7\",\"parameters\":[\"gem_pack_1\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"payChannel\":7,\"initResult\":1}", ShadowDeviceManager.last("IAP_INIT"));
    }

    @Test
    public void signInReachesTheGameAsLoginAndUserInfo() throws Exception {
        ControllerActivity.login("{\"uID\":\"42\",\"uLevel\":\"7\",\"uName\":\"Jelly\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The Anzhi SDK answers its verification through the platform's callback entry.
        ShadowDeviceManager.notBundled.add("com.huawei.android.hms.agent.HMSAgent");
        String verified = "{\"code\":200,\"deviceId\":\"dev-1\"}";
        // The verified JSON is passed on unchanged as getUserAction, and its deviceId becomes the
        // login's openId.
        AnzhiLoginPlatform.getInstance().onVerifyResult("account", "session", verified);
        JSONObject login = new JSONObject(ShadowDeviceManager.last("loginAction"));
        assertTrue(login.getBoolean("result"));
        assertEquals("dev-1", login.getString("openId"));
        assertEquals(verified, ShadowDeviceManager.last("getUserAction"));

        // A build with the Huawei SDK keeps the user in the game's store instead.
        ShadowDeviceManager.notBundled.clear();
        int heard = ShadowDeviceManager.received.size();
        AnzhiLoginPlatform.getInstance().onVerifyResult("account", "session", "{\"code\":200,\"deviceId\":\"dev-2\",\"id\":\"hw-7\"}");
        assertEquals("loginAction", ShadowDeviceManager.received.get(ShadowDeviceManager.received.size() - 1)[0]);
        // Exactly one message follows and it is loginAction, so no getUserAction is sent; the id
        // field hw-7 is stored in the preference file under HuaWeiUid instead.
        assertEquals(heard + 1, ShadowDeviceManager.received.size());
        assertEquals("hw-7", game.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("HuaWeiUid", ""));
    }

    @Test
    public void adResultsReachTheGameAsVideoAdAction() throws Exception {
        ControllerActivity.initAdvertisement("[{\"platform\":\"UnityAds\",\"parameters\":[\"1234567\"]}]");
        ControllerActivity.showAdvertisement("{\"platform\":\"unityads\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // setUp emptied the list, so message 0 is the init result for the UnityAds platform,
        // reported in lower case like the show call.
        assertEquals("{\"platform\":\"unityads\",\"result\":true,\"status\":\"init\"}", ShadowDeviceManager.received.get(0)[1]);
        assertEquals("{\"platform\":\"unityads\",\"result\":false,\"status\":\"show\"}", ShadowDeviceManager.last("videoAdAction"));
        assertEquals("", ControllerActivity.isAdvertisementReady("unityads"));
        // Readiness comes back as an empty string, and exitGame returns a string that parses as
        // false.
        assertFalse(Boolean.parseBoolean(ControllerActivity.exitGame()));
    }
}
