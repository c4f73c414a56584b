/*
 * Application subclass that, at process start, brings up whichever optional third-party SDKs are
 * bundled, reaching each one through reflection so no compile-time dependency on its classes is
 * needed. attachBaseContext, which the framework calls before onCreate, may install a helper for
 * China Mobile SIM users. onCreate then initializes the BI manager, may load a native library, and
 * walks an if/else-if chain that initializes only the first SDK whose entry class isAvailable
 * reports. Each init method reads its keys from the app's meta-data and returns early when a
 * required key is empty. Reflection failures are printed and startup continues.
 */
package com.branozo.onesdk.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.PlatformClassChecker;
import com.unicom.shield.UnicomApplicationWrapper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MFApplication extends UnicomApplicationWrapper {
    /**
     * Calls the static install(Application) on the helper class; the four checked reflection
     * failures are printed and swallowed, so a missing helper class or method does not stop
     * attachBaseContext.
     */
    private void initMmbHelper() {
        try {
            Class<?> clazz = Class.forName("com.secneo.mmb.Helper");
            Method method = clazz.getMethod("install", Application.class);
            method.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initNearmeSdk() {
        // TextUtils.isEmpty treats null and "" alike, so a missing meta-data entry skips init
        // entirely rather than passing null to the SDK.
        String appSecret = AndroidUtil.getMetaValue(this, "app_secret");
        if (TextUtils.isEmpty(appSecret)) {
            return;
        }

        try {
            Class<?> clazz = Class.forName("com.nearme.game.sdk.GameCenterSDK");
            // getMethod matches exact parameter types, so the SDK must declare a public
            // init(String, Context); it is invoked with a null target as a static call, secret
            // first and this Application second.
            Method method = clazz.getMethod("init", String.class, Context.class);
            method.invoke(null, appSecret, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initVivoSdk() {
        String appid = AndroidUtil.getMetaValue(this, "vivo_app_id");
        if (TextUtils.isEmpty(appid)) {
            return;
        }

        try {
            Class<?> clazz = Class.forName("com.vivo.unionsdk.open.VivoUnionSDK");
            // The primitive boolean.class, not Boolean.class, must be given for the lookup to
            // match; the call passes false for it.
            Method method = clazz.getMethod("initSdk", Context.class, String.class, boolean.class);
            method.invoke(null, this, appid, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initGioneeSdk() {
        // Both keys are required; if either is null or empty nothing is created.
        String apikey = AndroidUtil.getMetaValue(this, "jinli_api_key");
        String privatekey = AndroidUtil.getMetaValue(this, "jinli_private_key");
        if (TextUtils.isEmpty(apikey) || TextUtils.isEmpty(privatekey)) {
            return;
        }

        try {
            Class<?> AppInfoClazz = Class.forName("com.gionee.game.offlinesdk.floatwindow.AppInfo");
            // Class.newInstance needs an accessible no-arg constructor, which is why
            // InstantiationException is also caught here.
            Object AppInfoInstance = AppInfoClazz.newInstance();
            Method setApikeyMethod = AppInfoClazz.getMethod("setApiKey", String.class);
            setApikeyMethod.invoke(AppInfoInstance, apikey);
            Method setPrivateKeyMethod = AppInfoClazz.getMethod("setPrivateKey", String.class);
            setPrivateKeyMethod.invoke(AppInfoInstance, privatekey);

            Class<?> GamePlatform = Class.forName("com.gionee.game.offlinesdk.floatwindow.GamePlatform");
            // The second parameter type is the reflected AppInfo class itself, so the lookup uses
            // the loaded Class object; the instance configured above is then passed with this
            // Application to the static init.
            Method method = GamePlatform.getMethod("init", Application.class, AppInfoClazz);
            method.invoke(null, this, AppInfoInstance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void initXiaomiSdk() {
        // Both the id and the key must be non-empty; they are passed in that order after the
        // Context.
        String appid = AndroidUtil.getMetaValue(this, "xiaomi_app_id");
        String appKey = AndroidUtil.getMetaValue(this, "xiaomi_app_key");
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appKey)) {
            return;
        }
        try {
            Class<?> hyDjClass = Class.forName("com.xiaomi.hy.dj.HyDJ");
            Method initMethod = hyDjClass.getMethod("init", Context.class, String.class, String.class);
            initMethod.invoke(null, this, appid, appKey);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initQihooMatrix() {
        // Skipped below API 14 (ICE_CREAM_SANDWICH); this SDK needs no meta-data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        try {
            Class<?> matrixClass = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
            Method initInApplicationMethod = matrixClass.getMethod("initInApplication", Application.class);
            initInApplicationMethod.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initNgaSdk() {
        String appid = AndroidUtil.getMetaValue(this, "ngad_appid");
        String adid = AndroidUtil.getMetaValue(this, "ngad_adid");
        // Three conditions gate init: a non-empty app id, a non-empty ad id and at least API 15
        // (ICE_CREAM_SANDWICH_MR1). The ad id is only checked here; init receives just the app id.
        if (TextUtils.isEmpty(appid) ||
                TextUtils.isEmpty(adid) ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }

        try {
            Class<?> NGASDKFactory = Class.forName("cn.sirius.nga.NGASDKFactory");
            // The factory's no-arg static getNGASDK supplies the instance whose init is called
            // below.
            Method getNGASDKMethod = NGASDKFactory.getMethod("getNGASDK");
            Object ngasdk = getNGASDKMethod.invoke(null);

            Class<?> InitCallback = Class.forName("cn.sirius.nga.NGASDK$InitCallback");
            // The callback interface is only known at run time, so a dynamic proxy implements it,
            // created in the interface's own class loader.
            Object callbackProxy = Proxy.newProxyInstance(InitCallback.getClassLoader(),
                    new Class<?>[]{InitCallback}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getName().equals("success")) {
                                Log.e("MFApplication", "ngad init success");
                            } else if (method.getName().equals("fail")) {
                                Throwable throwable = (Throwable) args[0];
                                Log.e("MFApplication", "ngad init fail:" + throwable.getMessage());
                            }
                            return null;
                        }
                    });

            // Looked up on the runtime class of the returned instance, with the reflected callback
            // interface as the third parameter type so the proxy is accepted.
            Method initMethod = ngasdk.getClass().getMethod("init", Application.class, String.class, InitCallback);
            initMethod.invoke(ngasdk, this, appid, callbackProxy);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initOppoAd() {
        String appid = AndroidUtil.getMetaValue(this, "oppoad_appid");
        // Requires a non-empty app id and API 14 or higher.
        if (TextUtils.isEmpty(appid) || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        try {
            Class<?> mobAdManagerClass = Class.forName("com.oppo.mobad.api.MobAdManager");
            Method getObjMethod = mobAdManagerClass.getMethod("getInstance");
            Object mobAdManagerObj = getObjMethod.invoke(null);

            Class<?> initParamsClass = Class.forName("com.oppo.mobad.api.InitParams");
            // Resolved before the params are built, so a missing init method aborts before any
            // builder is created.
            Method initMethod = mobAdManagerClass.getMethod("init", Context.class, String.class, initParamsClass);


            Class<?> initParamsBuilderClass = Class.forName("com.oppo.mobad.api.InitParams$Builder");
            Constructor<?> builderCtorMethod = initParamsBuilderClass.getConstructor();
            Object initParamsBuilderObj = builderCtorMethod.newInstance();

            Method setDebugMethod = initParamsBuilderClass.getMethod("setDebug", boolean.class);
            // setDebug's return value, not the original builder object, is what build() is called
            // on; debug is set to false.
            Object builderObj = setDebugMethod.invoke(initParamsBuilderObj, false);

            Method buildMethod = initParamsBuilderClass.getMethod("build");

            Object initParamsObj = buildMethod.invoke(builderObj);
            // Called on the instance from getInstance with this Application, the app id and the
            // built InitParams.
            initMethod.invoke(mobAdManagerObj, this, appid, initParamsObj);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void initHuaweiAgent() {
        // Unlike the other init methods this one reads no meta-data and catches Exception broadly,
        // so any checked or runtime exception from lookup or init is printed.
        try {
            Class<?> hmsAgentClass = Class.forName("com.huawei.android.hms.agent.HMSAgent");
            Method initMethod = hmsAgentClass.getMethod("init", Application.class);
            initMethod.invoke(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWifiAnalytics() {
        String aesKey = AndroidUtil.getMetaValue(this, "aes_key");
        String aesIv = AndroidUtil.getMetaValue(this, "aes_iv");
        String md5 = AndroidUtil.getMetaValue(this, "md5");
        String appId = AndroidUtil.getMetaValue(this, "DC_APP_ID");
        String channel = AndroidUtil.getMetaValue(this, "DC_CHANNEL");
        // Only the AES key, IV and md5 are required; the app id and channel may still be null or
        // empty and are passed to the config as they are.
        if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(aesIv) || TextUtils.isEmpty(md5)) {
            return;
        }

        try {
            Class<?> wkAnalyticsConfigClass = Class.forName("com.wifi.analytics.WkAnalyticsConfig");
            Constructor<?> wkAnalyticsConfigConstructor = wkAnalyticsConfigClass.getConstructor(Application.class, String.class, String.class, String.class, String.class, String.class);
            // Argument order must match the six-parameter constructor: Application, app id, AES
            // key, AES IV, md5, channel.
            Object wkAnalyticsConfigObj = wkAnalyticsConfigConstructor.newInstance(this, appId, aesKey, aesIv, md5, channel);
            Class<?> wkAnalyticsAgentClass = Class.forName("com.wifi.analytics.WkAnalyticsAgent");
            Method startWithConfigureMethod = wkAnalyticsAgentClass.getMethod("startWithConfigure", wkAnalyticsConfigClass);
            startWithConfigureMethod.invoke(null, wkAnalyticsConfigObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在此调用移动支付二代的初始化接口
    @Override
    protected void attachBaseContext(Context context) {
        // super runs first so the base context is attached before the SIM operator is read.
        super.attachBaseContext(context);
        String simOperator = AndroidUtil.getSimOperator(context);
        // The helper is installed only when both hold: the operator is China Mobile and the
        // purchase class is available.
        if(AndroidUtil.isChinaMobile(simOperator) && PlatformClassChecker.isAvailable("mm.purchasesdk.Purchase")) {
            initMmbHelper();
        }
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // BI is initialized right after super, before any SDK setup below.
        BIManager.getInstance().init(this);


        //初始化咪咕SDK
        String smsStore = AndroidUtil.getMetaValue(this, "sms_store");
        String simOperator = AndroidUtil.getSimOperator(this);
        // The native library is considered when the store meta-data matches either of two
        // platforms or the SIM belongs to China Mobile.
        if(PlatformEnum.Migu.equals(smsStore) || PlatformEnum.Aiyouxi.equals(smsStore) || AndroidUtil.isChinaMobile(simOperator)) {
            File libPath = new File(getApplicationInfo().nativeLibraryDir);
            // Scans nativeLibraryDir for the exact file libmegjb.so; System.loadLibrary takes the
            // name without the lib prefix and .so suffix, hence megjb.
            if(libPath.exists() && libPath.list().length > 0) {
                String[] soArray = libPath.list();
                for(String s : soArray){
                    if("libmegjb.so".equals(s)) {
                        try {
                            System.loadLibrary("megjb");
                        } catch (Exception | UnsatisfiedLinkError e) {
                            e.printStackTrace();
                        }
                        // Stops at the first matching file, so the library is loaded at most once.
                        break;
                    }
                }
            }
        }


        // Only the first SDK class found in this chain is initialized, so the order sets the
        // priority; the ad SDK is the one extra, initialized only inside this first branch.
        if (PlatformClassChecker.isAvailable("com.nearme.game.sdk.GameCenterSDK")) {
            initNearmeSdk();
            if (PlatformClassChecker.isAvailable("com.oppo.mobad.api.MobAdManager")){
                initOppoAd();
            }
        } else if (PlatformClassChecker.isAvailable("com.vivo.unionsdk.open.VivoUnionSDK")){
            initVivoSdk();
        } else if (PlatformClassChecker.isAvailable("com.xiaomi.hy.dj.HyDJ")){
            initXiaomiSdk();
        } else if (PlatformClassChecker.isAvailable("com.gionee.game.offlinesdk.floatwindow.GamePlatform")) {
            initGioneeSdk();
        } else if (PlatformClassChecker.isAvailable("cn.sirius.nga.NGASDK")) {
            initNgaSdk();
        } else if (PlatformClassChecker.isAvailable("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
            initQihooMatrix();
        } else if (PlatformClassChecker.isAvailable("com.huawei.android.hms.agent.HMSAgent")) {
            initHuaweiAgent();
        } else if (PlatformClassChecker.isAvailable("com.lantern.sdk.openapi.IWkAPI")) {
            initWifiAnalytics();
        }
    }
}
