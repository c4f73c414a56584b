/*
 * Drives AdvertisementController the way a game does, with every ad network's SDK answering as if
 * no ad is available, and records each callback as a string in heard. Each network test runs init,
 * load, a minute of main-looper time and show. It then calls the SDK listener the platform handed
 * over, pulled out by reflection, to check that a finished view reports a reward. The remaining
 * tests cover bad JSON, unknown names, letter case and the debug screen.
 */
package com.branozo.onesdk.platform.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyRewardListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.branozo.onesdk.TestHost;
import com.avidly.ads.wrapper.video.AvidlyRewardVideoAdListener;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.mobvista.msdk.out.RewardVideoListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.publisher.VungleAdEventListener;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

import cn.sirius.nga.NGAVideoListener;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementControllerTest {

    /**
     * Callbacks as "kind adType values", in the order they arrive; tests compare the list whole.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Load results put the error message after readiness, so an empty message leaves a trailing
     * space, as in "load vungle false ".
     */
    private final AdvertisementListener listener = new AdvertisementListener() {
        @Override
        public void onInitResult(boolean isSuccess, String adType) {
            heard.add("init " + adType + " " + isSuccess);
        }

        @Override
        public void onLoadResult(boolean isReady, String adType, String errorMsg) {
            heard.add("load " + adType + " " + isReady + " " + errorMsg);
        }

        @Override
        public void onShowResult(boolean isRewarded, String adType) {
            heard.add("show " + adType + " " + isRewarded);
        }
    };

    private Activity activity;

    private AdvertisementController controller;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test starts with a new activity and a new controller.
        controller = new AdvertisementController(activity, listener);
    }

    /** Inits, loads and shows one network through the controller, as the game does; returns what the game heard. */
    private List<String> run(String name, String... parameters) {
        // Example: run("Vungle", "app", "placement") gives
        // {"platform":"Vungle","parameters":["app","placement"]}; init and load take it inside an
        // array, show takes it bare.
        String entry = "{\"platform\":\"" + name + "\",\"parameters\":" + new JSONArray(Arrays.asList(parameters)) + "}";
        controller.initAds("[" + entry + "]");
        controller.loadAds("[" + entry + "]");
        // A minute of main-looper time lets delayed results fire, such as the UnityAds load
        // time-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        controller.showAds(entry);
        // An empty string means no network is ready; the key is the lower-cased name.
        assertEquals("", controller.isAdReady(name.toLowerCase()));
        // Copies and then clears heard, so listener calls made after run are checked on their own.
        List<String> result = new ArrayList<>(heard);
        heard.clear();
        return result;
    }

    /**
     * Unlike TestHost.get, looks only in the object's own class, not its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private Object platform(String key) throws Exception {
        // The controller keeps its platforms in a map keyed by the lower-cased name.
        return ((Map<?, ?>) field(controller, "platforms")).get(key);
    }

    @Test
    public void admob() throws Exception {
        // Init succeeds, the load fails with the SDK's error code 3, and the show finds nothing to
        // play.
        assertEquals(Arrays.asList("init admob true", "load admob false error code:3", "show admob false"), run("Admob", "app", "unit"));
        RewardedVideoAdListener sdkListener = (RewardedVideoAdListener) field(platform("admob"), "listener");
        // A reward followed by a close is what turns the show result true.
        sdkListener.onRewarded();
        sdkListener.onRewardedVideoAdClosed();
        assertEquals(Arrays.asList("show admob true"), heard);
    }

    @Test
    public void vungle() throws Exception {
        assertEquals(Arrays.asList("init vungle true", "load vungle false ", "show vungle false"), run("Vungle", "app", "placement"));
        ((VungleAdEventListener) field(platform("vungle"), "listener")).onAdEnd("placement", true, false);
        assertEquals(Arrays.asList("show vungle true"), heard);
    }

    @Test
    public void unityAdsTimesOutAfterAMinute() throws Exception {
        assertEquals(Arrays.asList("init unityads true", "load unityads false Time out 60s!", "show unityads false"), run("UnityAds", "game"));
        ((IUnityAdsListener) field(platform("unityads"), "listener")).onUnityAdsFinish("video", UnityAds.FinishState.COMPLETED);
        assertEquals(Arrays.asList("show unityads true"), heard);
    }

    @Test
    public void applovin() throws Exception {
        // Applovin takes no parameters and still inits.
        assertEquals(Arrays.asList("init applovin true", "load applovin false error code:204", "show applovin false"), run("Applovin"));
        ((AppLovinAdRewardListener) field(platform("applovin"), "rewardListener")).userRewardVerified();
        // Reward verification alone, with no close, gives the rewarded show.
        assertEquals(Arrays.asList("show applovin true"), heard);
    }

    @Test
    public void inmobi() throws Exception {
        assertEquals(Arrays.asList("init inmobi true", "load inmobi false NO_FILL", "show inmobi false"), run("Inmobi", "account", "1234"));
        InterstitialAdEventListener sdkListener = (InterstitialAdEventListener) field(platform("inmobi"), "listener");
        sdkListener.onRewardsUnlocked(null);
        sdkListener.onAdDismissed(null);
        assertEquals(Arrays.asList("show inmobi true"), heard);
    }

    @Test
    public void adColony() throws Exception {
        // AdColony has separate reward and interstitial listeners; both are fed here.
        assertEquals(Arrays.asList("init adcolony true", "load adcolony false not filled: zone", "show adcolony false"), run("AdColony", "app", "zone"));
        ((AdColonyRewardListener) field(platform("adcolony"), "rewardListener")).onReward(true);
        ((AdColonyInterstitialListener) field(platform("adcolony"), "interstitialListener")).onClosed(null);
        assertEquals(Arrays.asList("show adcolony true"), heard);
    }

    @Test
    public void mobvista() throws Exception {
        assertEquals(Arrays.asList("init mobvista true", "load mobvista false no fill", "show mobvista false"), run("Mobvista", "app", "key", "unit"));
        ((RewardVideoListener) field(platform("mobvista"), "listener")).onAdClose(true);
        assertEquals(Arrays.asList("show mobvista true"), heard);
    }

    @Test
    public void ngad() throws Exception {
        // Load errors pass on the SDK's code and message joined by a colon.
        assertEquals(Arrays.asList("init ngad true", "load ngad false 40001:no ad", "show ngad false"), run("Ngad", "app", "ad"));
        NGAVideoListener sdkListener = (NGAVideoListener) field(platform("ngad"), "listener");
        sdkListener.onCompletedAd();
        sdkListener.onCloseAd();
        assertEquals(Arrays.asList("show ngad true"), heard);
    }

    @Test
    public void yumiReportsOnlyFailedInitAndReward() throws Exception {
        // A good init, an unfilled load and a show of nothing all stay silent.
        assertEquals(Collections.emptyList(), run("Yumiad", "media"));
        // Yumi's SDK keeps the listener the platform set on its media.
        ((IYumiMediaListener) field(field(platform("yumiad"), "yumiMedia"), "listener")).onMediaIncentived();
        // The rewarded view is the only thing Yumi reports in this test.
        assertEquals(Arrays.asList("show yumiad true"), heard);
    }

    @Test
    public void avidlyTakesTheMediationKey() throws Exception {
        // Avidly is stored under the mediation key and reports no load result.
        assertEquals(Arrays.asList("init mediation true", "show mediation false"), run("Mediation", "scene"));
        assertTrue(platform("mediation") instanceof AvidlyPlatform);
        AvidlyRewardVideoAdListener sdkListener = (AvidlyRewardVideoAdListener) field(platform("mediation"), "listener");
        sdkListener.onVideoAdReward();
        sdkListener.onVideoAdClosed();
        assertEquals(Arrays.asList("show mediation true"), heard);
    }

    @Test
    public void ironSourceOnItsOwn() throws Exception {
        // IronSource is built directly, outside the controller, with the same listener.
        IronSourcePlatform ironSource = new IronSourcePlatform(activity, listener);
        ironSource.init("key");
        ironSource.load();
        ironSource.show();
        assertEquals(false, ironSource.isReady());
        // The availability change arrives while init runs, before init's own result.
        assertEquals(Arrays.asList("load mediation false ", "init mediation true", "show mediation false"), heard);
        heard.clear();
        RewardedVideoListener sdkListener = (RewardedVideoListener) field(ironSource, "rewardedVideoListener");
        sdkListener.onRewardedVideoAdRewarded(new Placement("video"));
        sdkListener.onRewardedVideoAdClosed();
        assertEquals(Arrays.asList("show mediation true"), heard);

        // The reward may come just after the close; without any, the view is not rewarded.
        heard.clear();
        // Clears the reward flag the last view left, so each case starts unrewarded.
        TestHost.set(ironSource, "rewarded", false);
        sdkListener.onRewardedVideoAdClosed();
        sdkListener.onRewardedVideoAdRewarded(new Placement("video"));
        // A reward arriving after the close still counts once the main looper runs on for a
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestHost.set(ironSource, "rewarded", false);
        sdkListener.onRewardedVideoAdClosed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("show mediation true", "show mediation false"), heard);
    }

    @Test
    public void badJsonInitsEveryRegisteredNetworkWithoutParameters() {
        // Input that does not parse inits every registered network with no parameters; only
        // applovin and mediation succeed that way.
        controller.initAds("not json");
        // Sorted because this test does not fix the order the networks init in.
        Collections.sort(heard);
        assertEquals(Arrays.asList("init adcolony false", "init admob false", "init applovin true", "init inmobi false",
                "init mediation true", "init mobvista false", "init ngad false", "init unityads false", "init vungle false",
                "init yumiad false"), heard);
    }

    @Test
    public void unknownNamesAndCase() {
        // The init result uses the lower-cased name, even for an unknown one; VUNGLE with empty
        // parameters fails its init.
        controller.initAds("[{\"platform\":\"Foo\"},{\"platform\":\"VUNGLE\",\"parameters\":[]}]");
        // UNITYADS was never inited here, so its show fails.
        controller.showAds("{\"platform\":\"UNITYADS\"}");
        controller.showAds("{\"platform\":\"Foo\"}");
        // The unknown-platform message keeps the name as the game spelled it.
        assertEquals(Arrays.asList("init foo false", "init vungle false", "show unityads false", "show no this ad platform:Foo false"), heard);
    }

    @Test
    public void showWithNothingReady() {
        // Even an empty string inits networks, so its results are cleared before the show checks.
        controller.initAds("");
        heard.clear();
        // An empty request and one that does not parse give different messages.
        controller.showAds("");
        controller.showAds("{not json");
        assertEquals(Arrays.asList("show no ads is ready. false", "show json error and no ads is ready. false"), heard);
        assertEquals("", controller.isAdReady(""));
    }

    @Test
    public void debugActivityOnlyForARegisteredKey() {
        controller.showDebugActivity("Mediation");
        controller.showDebugActivity("foo");
        // Before any init neither key reaches a platform, so UpltvPlatform logs nothing.
        assertTrue(ShadowLog.getLogsForTag("UpltvPlatform").isEmpty());
        controller.initAds("");
        controller.showDebugActivity("mediation");
        // After init the lower-case key reaches the platform, which logs its debug call.
        assertEquals("showDebugActivity, _videoAd:true", ShadowLog.getLogsForTag("UpltvPlatform").get(0).msg);
    }
}
