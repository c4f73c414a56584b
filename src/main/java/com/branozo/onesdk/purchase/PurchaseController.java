/*
 * Picks the payment channels available in the build, keeps one IAPWrapper per channel key, and
 * routes initialization, purchases and activity lifecycle calls to them. The constructor fills the
 * map by probing for channel SDK classes, manifest meta data and the SIM operator. initIAPs or
 * initPlatformIAPWrapper must then initialize a wrapper before purchase will use it. purchase
 * parses a JSON request, resolves the channel from its platform name or channel number and hands
 * the fields to the wrapper, reporting any failure before that point to the listener as a Fail
 * result.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.PlatformClassChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseController {
    private Activity activity;
    private PurchaseListener listener;
    /**
     * Static and shared by all controllers; only the constructor's final fallback branch assigns
     * it.
     */
    private static PurchaseController instance = null;
    /**
     * Keys are PlatformEnum.getPlatform() names. Request platforms are lowercased before lookup,
     * so a key matches a request only if it is lowercase itself.
     */
    private Map<String, IAPWrapper> iapWrappers = new HashMap<String, IAPWrapper>();

    public PurchaseController(Activity activity) {
        this(activity, null);
    }

    public PurchaseController(Activity activity, PurchaseListener listener) {
        this.activity = activity;
        // defaultListener is a field initializer, so it already holds its listener when the
        // constructor body runs.
        if (listener == null) {
            this.listener = defaultListener;
        } else {
            this.listener = listener;
        }
        // Google, NineGame and UC are exclusive: the first one found becomes the only wrapper, and
        // no other channel is probed.
        if (PlatformClassChecker.classExists("com.google.android.gms.common.GoogleApiAvailability")) {
            iapWrappers.put(PlatformEnum.Google.getPlatform(), new GooglePurchase(this.activity, this.listener));
        } else if (PlatformClassChecker.classExists("com.ninegame.payment.sdk.SDKCore")) {
            iapWrappers.put(PlatformEnum.NineGame.getPlatform(), new NineGamePurchase(this.activity, this.listener));
        } else if (PlatformClassChecker.classExists("cn.uc.gamesdk.UCGameSdk")) {
            iapWrappers.put(PlatformEnum.UC.getPlatform(), new UCPurchase(this.activity, this.listener));
        } else {
            // Next, the sms_store manifest meta value can name one carrier channel outright. That
            // channel is added only if its SDK class is present, and then no store channel is
            // probed.
            String smsStore = AndroidUtil.getMetaValue(activity, "sms_store");
            if (PlatformEnum.Migu.equals(smsStore)) {
                if (PlatformClassChecker.classExists("cn.cmgame.billing.api.GameInterface"))
                    iapWrappers.put(PlatformEnum.Migu.getPlatform(), new MiguPurchase(this.activity, this.listener));
            } else if (PlatformEnum.WoStore.equals(smsStore)) {
                if (PlatformClassChecker.classExists("com.unicom.shield.unipay"))
                    iapWrappers.put(PlatformEnum.WoStore.getPlatform(), new WoStorePurchase(this.activity, this.listener));
            } else if (PlatformEnum.Aiyouxi.equals(smsStore)) {
                if (PlatformClassChecker.classExists("cn.egame.terminal.paysdk.EgamePay"))
                    iapWrappers.put(PlatformEnum.Aiyouxi.getPlatform(), new AiyouxiPurchase(this.activity, this.listener));
            } else {
                // With no carrier named, the SIM operator chooses. China Mobile can get both
                // MobileMarket and Migu, Unicom gets WoStore and Telecom gets Aiyouxi, each only
                // if its SDK class is present.
                String simCode = AndroidUtil.getSimOperator(activity);
                if (AndroidUtil.isChinaMobile(simCode)) {
                    if (PlatformClassChecker.classExists("mm.purchasesdk.Purchase")) {
                        iapWrappers.put(PlatformEnum.MobileMarket.getPlatform(), new MobileMarketPurchase(this.activity, this.listener));
                    }
                    if (PlatformClassChecker.classExists("cn.cmgame.billing.api.GameInterface"))
                        iapWrappers.put(PlatformEnum.Migu.getPlatform(), new MiguPurchase(this.activity, this.listener));
                } else if (AndroidUtil.isChinaUnicom(simCode)
                        && PlatformClassChecker.classExists("com.unicom.shield.unipay")) {
                    iapWrappers.put(PlatformEnum.WoStore.getPlatform(), new WoStorePurchase(this.activity, this.listener));
                } else if (AndroidUtil.isChinaTelecom(simCode)
                        && PlatformClassChecker.classExists("cn.egame.terminal.paysdk.EgamePay")) {
                    iapWrappers.put(PlatformEnum.Aiyouxi.getPlatform(), new AiyouxiPurchase(this.activity, this.listener));
                }

                // At most one store channel is added: the first in this fixed order whose SDK
                // class exists. For example, a build with both the Huawei and Oppo classes gets
                // only Huawei, possibly beside a carrier wrapper chosen above.
                if (PlatformClassChecker.classExists("com.huawei.android.hms.agent.HMSAgent")) {
                    iapWrappers.put(PlatformEnum.Huawei.getPlatform(), new HuaweiPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")) {
                    iapWrappers.put(PlatformEnum.Anzhi.getPlatform(), new AnzhiPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.duoku.platform.single.DKPlatform")) {
                    iapWrappers.put(PlatformEnum.Baidu.getPlatform(), new BaiduPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.yulong.android.paysdk.api.CoolpayApi")) {
                    iapWrappers.put(PlatformEnum.Coolpad.getPlatform(), new CoolpadPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.le.legamesdk.LeGameSDK")) {
                    iapWrappers.put(PlatformEnum.Letv.getPlatform(), new LetvPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.nearme.game.sdk.GameCenterSDK")) {
                    iapWrappers.put(PlatformEnum.Oppo.getPlatform(), new OppoPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.samsung.sdk.main.IAppPay")) {
                    iapWrappers.put(PlatformEnum.Samsung.getPlatform(), new SamsungPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
                    iapWrappers.put(PlatformEnum.Qihoo.getPlatform(), new QihooPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.iapppay.alpha.sdk.main.IAppPay")) {
                    iapWrappers.put(PlatformEnum.LeStore.getPlatform(), new LeStorePurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.vivo.unionsdk.open.VivoUnionSDK")) {
                    iapWrappers.put(PlatformEnum.Vivo.getPlatform(), new VivoPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.xiaomi.hy.dj.HyDJ")) {
                    iapWrappers.put(PlatformEnum.Xiaomi.getPlatform(), new XiaomiPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.tencent.ysdk.api.YSDKApi")) {
                    iapWrappers.put(PlatformEnum.Ysdk.getPlatform(), new YsdkPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.tencent.midas.api.APMidasPayAPI")) {
                    iapWrappers.put(PlatformEnum.Msdk.getPlatform(), new MsdkPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.zhuoyou.pay.sdk.ZYGameManager")) {
                    iapWrappers.put(PlatformEnum.Zhuoyi.getPlatform(), new ZhuoyiPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.gionee.game.offlinesdk.floatwindow.GamePlatform")) {
                    iapWrappers.put(PlatformEnum.Jinli.getPlatform(), new JinliPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.meizu.gameservice.auth.MzAuthPlatform")) {
                    iapWrappers.put(PlatformEnum.Meizu.getPlatform(), new MeizuPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("cn.m4399.operate.SingleOperateCenter")) {
                    iapWrappers.put(PlatformEnum.M4399.getPlatform(), new M4399Wrapper(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.lantern.sdk.openapi.IWkAPI")) {
                    iapWrappers.put(PlatformEnum.WifiKey.getPlatform(), new WifiKeyPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("com.iqiyi.sdk.platform.GamePlatform")) {
                    iapWrappers.put(PlatformEnum.Iqiyi.getPlatform(), new IqiyiPurchase(this.activity, this.listener));
                } else if (PlatformClassChecker.classExists("im.yixin.gamesdk.api.YXGameApiFactory")) {
                    iapWrappers.put(PlatformEnum.Netease.getPlatform(), new NeteasePurchase(this.activity, this.listener));
                } else {
                    // Alipay and iPayNow are probed only when no store SDK matched, and both can
                    // be added together.
                    if (PlatformClassChecker.classExists("com.alipay.sdk.app.PayTask")) {
                        iapWrappers.put(PlatformEnum.Alipay.getPlatform(), new AlipayPurchase(this.activity, this.listener));
                    }
                    if (PlatformClassChecker.classExists("com.ipaynow.wechatpay.plugin.api.WechatPayPlugin")) {
                        iapWrappers.put(PlatformEnum.iPayNow.getPlatform(), new IpaynowPurchase(this.activity, this.listener));
                    }
                }
                // getInstance returns this controller only when construction reaches this branch;
                // the Google, NineGame, UC and sms_store paths leave instance unchanged.
                instance = this;
            }
        }
    }

    /**
     * The same five carrier names that purchase accepts for a request that asks for SMS.
     */
    private boolean isCarrierChannel(String channel) {
        return PlatformEnum.Migu.equals(channel)
                || PlatformEnum.MobileMarket.equals(channel)
                || PlatformEnum.Aiyouxi.equals(channel)
                || PlatformEnum.WoStore.equals(channel) || PlatformEnum.SMS.equals(channel);
    }

    public static PurchaseController getInstance() {
        return instance;
    }

    /**
     * Carrier wrappers decide exit only when one is the sole wrapper; otherwise only non-carrier
     * wrappers are asked, and any true answer wins. For example, {migu} returns Migu's canExit,
     * {migu, huawei} returns only Huawei's answer, and an empty map returns false.
     */
    public boolean exitGame() {
        boolean canExitGame = false;
        List<String> keys = new ArrayList<String>(iapWrappers.keySet());
        if (keys.size() == 1 && isCarrierChannel(keys.get(0))) {
            canExitGame = iapWrappers.get(keys.get(0)).canExit();
        } else {
            for (String key : keys) {
                if (!isCarrierChannel(key)) {
                    canExitGame = canExitGame || iapWrappers.get(key).canExit();
                }
            }
        }
        return canExitGame;
    }

    public void finish(String packageName) {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onFinish(packageName);
        }
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes alter routing for every later
     * call.
     */
    public Map<String, IAPWrapper> getIAPWrapperMap() {
        return iapWrappers;
    }

    public void initIAPs(String jsonInitParam) {
        // Empty or null input initializes every wrapper that is not yet initialized, with no
        // parameters.
        if (TextUtils.isEmpty(jsonInitParam)) {
            for (String key : iapWrappers.keySet()) {
                if (iapWrappers.containsKey(key)
                        && !iapWrappers.get(key).isInitialized()) {
                    iapWrappers.get(key).initialize(new String[0]);
                }
            }
        } else {
            try {
                // Expected form: [{"platform":"google","parameters":["a","b"]}], or a "channel"
                // number in place of platform. Entries with neither, or with a channel
                // PlatformEnum does not know, are skipped.
                JSONArray jarray = new JSONArray(jsonInitParam);
                JSONObject jobject;
                String platform, params[];
                int len = jarray.length();
                for (int i = 0; i < len; i++) {
                    jobject = jarray.getJSONObject(i);
                    if (jobject != null) {
                        platform = jobject.optString("platform", "")
                                .toLowerCase();
                        int channel = jobject.optInt("channel", -1);
                        if (TextUtils.isEmpty(platform)) {
                            if (channel < 0)
                                continue;
                            PlatformEnum platformEnum = PlatformEnum
                                    .getValueOf(PlatformEnum.class, channel);
                            if (platformEnum == null)
                                continue;
                            platform = platformEnum.getPlatform();
                        }

                        JSONArray parametersArray = jobject.optJSONArray("parameters");
                        // Platforms with no wrapper in the map, and wrappers that are already
                        // initialized, are passed over without any report.
                        if (iapWrappers.containsKey(platform)) {
                            IAPWrapper w = iapWrappers.get(platform);
                            if (w != null && !w.isInitialized()) {
                                // Parameters are read with optString, so a number arrives as its
                                // text; for example, 1 becomes "1".
                                if (parametersArray == null || parametersArray.length() == 0)
                                    params = new String[0];
                                else
                                    params = new String[parametersArray.length()];
                                for (int j = 0; j < params.length; j++)
                                    params[j] = parametersArray.optString(j);
                                w.initialize(params);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Not a JSON array: treat the parameter as a comma separated list of platforms
                for (String platform : jsonInitParam.toLowerCase().split(",")) {
                    // Example: "Google,uc" is lowercased and split into google and uc; each named
                    // wrapper that exists and is not yet initialized gets empty parameters.
                    if (iapWrappers.containsKey(platform)) {
                        IAPWrapper w = iapWrappers.get(platform);
                        if (w != null && !w.isInitialized())
                            w.initialize(new String[0]);
                    }
                }
            } catch (Exception e) {
                // Any other exception, such as a wrapper's initialize throwing, ends the loop and
                // is only printed, so later entries are not initialized.
                e.printStackTrace();
            }
        }
    }

    /**
     * Initializes the named wrapper with the given arguments even if it is already initialized,
     * unlike initIAPs.
     */
    public void initPlatformIAPWrapper(PlatformEnum platformEnum, String... args) {
        if (iapWrappers.containsKey(platformEnum.getPlatform()))
            iapWrappers.get(platformEnum.getPlatform()).initialize(args);
        else if (platformEnum.equals(PlatformEnum.Msdk.getChannel())
                && iapWrappers.containsKey(PlatformEnum.Msdk.getPlatform()))
            iapWrappers.get(PlatformEnum.Msdk.getPlatform()).initialize(args);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every wrapper receives every activity result whatever the request code, so filtering is
        // left to each wrapper.
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait and undefined both pass false.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).setLandscape(isLandscape);
        }
    }

    public void onCreate() {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onCreate();
        }
    }

    public void onDelegate(Intent intent, Activity activity) {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onDelegate(intent, activity);
        }
    }

    /**
     * Each wrapper releases its channel here; M4399Wrapper, for example, destroys the operate
     * center.
     */
    public void onDestroy() {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onDestroy();
        }
    }

    public void onNewIntent(Intent paramIntent) {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onNewIntent(paramIntent);
        }
    }

    public void onPause() {
        // In the base wrapper this cancels the pending timeout check for a purchase in progress.
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onPause();
        }
    }

    public void onRestart() {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onRestart();
        }
    }

    public void onResume() {
        // In the base wrapper this restarts the timeout check for a purchase still in progress, so
        // it belongs in the activity's onResume.
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onResume();
        }
    }

    public void onStart() {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onStart();
        }
    }

    public void onStop() {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Example: {"platform":"UC","productId":"p1","price":6} is looked up under uc and reaches that
     * wrapper with the price "6.00".
     */
    public void purchase(String jsonPurchaseParam) {
        try {
            JSONObject jo = new JSONObject(jsonPurchaseParam);
            String platform = jo.optString("platform").toLowerCase();
            int channel = jo.optInt("channel", -1);
            // A channel number is used only when platform is empty; a negative or unknown channel
            // leaves platform empty, and the request fails with the channel error.
            if (TextUtils.isEmpty(platform) && channel > -1) {
                PlatformEnum platformEnum = PlatformEnum.getValueOf(
                        PlatformEnum.class, channel);
                if (platformEnum != null) {
                    platform = platformEnum.getPlatform();
                }
            }
            String productId = jo.optString("productId");
            String productName = jo.optString("productName");
            // Always two decimals: 6 gives "6.00" and 5.999 gives "6.00".
            String price = String.format("%.2f", jo.optDouble("price"));
            String payType = jo.optString("payType");
            String orderId = jo.optString("orderId");
            String payload = jo.optString("payload");
            String userId = jo.optString("userid");
            String level = jo.optString("level");
            String branch = jo.optString("branch");
            // A pre-filled Fail result with PlatformEnum.Null, shared by the error paths below so
            // the listener still gets the product, the order and the raw request.
            PurchaseResult r = new PurchaseResult(PlatformEnum.Null,
                    PurchaseState.Fail);
            r.setProductId(productId);
            r.setOrderId(orderId);
            r.setOriginalData(jsonPurchaseParam);
            if (TextUtils.isEmpty(platform)) {
                r.setReason(activity
                        .getString(R.string.onesdk_error_pay_channel_error));
                listener.payComplete(r);
            } else {
                IAPWrapper w = iapWrappers.get(platform);
                // An SMS request with no wrapper under that key takes the first carrier wrapper
                // met in HashMap iteration order, which is not fixed when several are present.
                if (w == null && PlatformEnum.SMS.equals(platform)) {
                    for (String key : iapWrappers.keySet()) {
                        if (PlatformEnum.Migu.equals(key)
                                || PlatformEnum.MobileMarket.equals(key)
                                || PlatformEnum.Aiyouxi.equals(key)
                                || PlatformEnum.WoStore.equals(key)
                                || PlatformEnum.SMS.equals(key)) {
                            w = iapWrappers.get(key);
                            break;
                        }
                    }
                }
                if (w != null) {
                    if (w.isInitialized()) {
                        // setPurchaseParams has to come first: it stores payload and the other
                        // fields that startPurchase implementations and later results read, and it
                        // marks the wrapper as purchasing.
                        w.setPurchaseParams(productId, productName, price, orderId, payload, userId,
                                level, branch);
                        // The order id travels in the accountID slot and the whole raw request in
                        // note.
                        w.startPurchase(productId, productName, price, orderId, payType,
                                jsonPurchaseParam);
                    } else {
                        // The wrapper exists but is not initialized; the platform name is
                        // formatted into the message.
                        r.setReason(String
                                .format(activity
                                                .getResources()
                                                .getString(
                                                        R.string.onesdk_error_channel_init_error),
                                        platform));
                        listener.payComplete(r);
                    }
                } else {
                    // No wrapper for this platform was chosen when the controller was built.
                    r.setReason(String
                            .format(activity
                                            .getResources()
                                            .getString(
                                                    R.string.onesdk_error_channel_null_error),
                                    platform));
                    listener.payComplete(r);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is reported as Fail with the parser's message and the raw input, but
            // with no product or order id.
            PurchaseResult r = new PurchaseResult(PlatformEnum.Null,
                    PurchaseState.Fail);
            r.setReason(e.getMessage());
            r.setOriginalData(jsonPurchaseParam);
            listener.payComplete(r);
        }
    }

    public void restore() {
        // Asks every wrapper to restore; the base wrapper does nothing.
        for (String key : iapWrappers.keySet()) {
            iapWrappers.get(key).restore();
        }
    }

    /**
     * Used when the constructor gets a null listener; it only shows toasts and dialogs on the
     * activity.
     */
    private PurchaseListener defaultListener = new PurchaseListener() {
        @Override
        public void initComplete(PlatformEnum platform, PurchaseInitState result) {
            Toast.makeText(
                    activity,
                    "SDK init Result: platform=" + platform.getPlatform()
                            + ", result=" + result, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void payComplete(PurchaseResult result) {
            // The final states Success and Fail open a dialog with the result's JSON; any other
            // state, such as Start or Purchasing, shows only a short toast.
            if (PurchaseState.Success.equals(result.getState())
                    || PurchaseState.Fail.equals(result.getState())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(PurchaseState.Success.equals(result.getState()) ? "Success"
                        : "Fail");
                builder.setMessage(result.getJsonData());
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(
                        activity,
                        "SDK purchase Result: " + result.getState()
                                + ", ret=" + result.getJsonData(),
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void updateProducts(String rawInfo) {
            // Only displays the raw product info as a short toast.
            Toast.makeText(activity, "SDK get products: " + rawInfo,
                    Toast.LENGTH_SHORT).show();
        }
    };
}
