/*
 * Holds string constants, chiefly fully-qualified class names of optional third-party payment,
 * game-platform and ad SDKs, so code can test for and load them by reflection.
 * AndroidUtil.moreGame, for example, passes EgamePayClassName and MiguClassName to
 * PlatformClassChecker and Class.forName. Since interface fields are implicitly public static
 * final, the values are compile-time constants shared by every user.
 */
package com.branozo.onesdk.utils;

public interface ClassNamesImp {
    /**
     * Several ad networks have up to three entries: the network's own SDK class, an adapter under
     * the ironsource adapters package, and another adapter class, so each one can be checked on
     * its own.
     */
    String AdcolonyClassName = "com.adcolony.sdk.AdColony";
    String AdcolonyIronSrcAdapterClassName = "com.ironsource.adapters.adcolony.AdColonyAdapter";
    String AdcolonyAdapterClassName = "com.jirbo.adcolony.AdColonyAdapter";

    String AdmobClassName = "com.google.android.gms.ads.reward.RewardedVideoAd";
    String AdmobIronSrcAdapterClassName = "com.ironsource.adapters.admob.AdMobAdapter";

    String AlipayClassName = "com.alipay.sdk.app.PayTask";

    String AnzhiClassName = "com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK";

    String AppLovinClassName = "com.applovin.sdk.AppLovinSdk";
    String AppLovinIronSrcAdapterClassName = "com.ironsource.adapters.applovin.AppLovinAdapter";
    String AppLovinAdapterClassName = "com.applovin.mediation.ApplovinAdapter";

    String BaiduClassName = "com.duoku.platform.single.DKPlatform";

    String CoolpayClassName = "com.yulong.android.paysdk.api.CoolpayApi";

    String EgamePayClassName = "cn.egame.terminal.paysdk.EgamePay";

    /**
     * This value is the same string as JinliClassName, so a check against either name gives the
     * same result.
     */
    String GioneeClassName = "com.gionee.game.offlinesdk.floatwindow.GamePlatform";
    String GoogleApiClassName = "com.google.android.gms.common.GoogleApiAvailability";

    String HuaweiClassName = "com.huawei.android.hms.agent.HMSAgent";

    String IapppayLenovoClassName = "com.iapppay.alpha.sdk.main.IAppPay";
    String IapppaySamsungClassName = "com.samsung.sdk.main.IAppPay";

    String InmobiAdapterClassName = "com.google.ads.mediation.inmobi.InMobiAdapter";
    String InmobiClassName = "com.inmobi.sdk.InMobiSdk";

    String IpaynowClassName = "com.ipaynow.wechatpay.plugin.api.WechatPayPlugin";

    String IqiyiClassName = "com.iqiyi.sdk.platform.GamePlatform";

    String IronSourceClassName = "com.ironsource.mediationsdk.IronSource";

    /**
     * Same value as GioneeClassName; JinliAppInfoClassName below names a second class in that
     * package.
     */
    String JinliClassName = "com.gionee.game.offlinesdk.floatwindow.GamePlatform";
    String JinliAppInfoClassName = "com.gionee.game.offlinesdk.floatwindow.AppInfo";

    String LeapClassName = "com.tencent.gcloud.GCloud";

    String LeGameClassName = "com.le.legamesdk.LeGameSDK";

    String M4399ApiClassName = "cn.m4399.operate.SingleOperateCenter";

    String MeizuClassName = "com.meizu.gameservice.auth.MzAuthPlatform";

    String MidasPayClassName = "com.tencent.midas.api.APMidasPayAPI";

    String MiguClassName = "cn.cmgame.billing.api.GameInterface";

    String MobvistaClassName = "com.mobvista.msdk.MobVistaSDK";

    String MobileMarketClassName = "mm.purchasesdk.Purchase";
    String MobileMarketHelperClassName = "com.secneo.mmb.Helper";

    String MsdkApiClassName = "com.tencent.msdk.api.WGPlatform";

    String NeteaseClassName = "im.yixin.gamesdk.api.YXGameApiFactory";

    String NgAdClassName = "cn.sirius.nga.NGASDK";

    String NineClassName = "com.ninegame.payment.sdk.SDKCore";

    String OppoAdClassName = "com.oppo.mobad.api.MobAdManager";
    String OppoClassName = "com.nearme.game.sdk.GameCenterSDK";

    String QQApiClassName = "com.tencent.tauth.Tencent";

    String QihooClassName = "com.qihoo.gamecenter.sdk.matrix.Matrix";

    /**
     * Unlike the entries around it, this holds a key string rather than a class name.
     */
    String SmsStoreKey = "sms_store";

    String SogouClassName = "com.sogou.singlegame.sdk.SogouGamePlatform";

    String UcClassName = "cn.uc.gamesdk.UCGameSdk";

    String UnicomHelperName = "com.unicom.shield.Helper";
    /**
     * This value ends in a lower-case segment, unlike the class names, and has the same package
     * prefix as UnicomHelperName.
     */
    String UnipayName = "com.unicom.shield.unipay";

    String UnityadsClassName = "com.unity3d.ads.UnityAds";
    String UnityadsAdapterClassName = "com.google.ads.mediation.unity.UnityAdapter";
    String UnityadsIronSrcAdapterClassName = "com.ironsource.adapters.unityads.UnityAdsAdapter";

    String UpltvClassName = "com.avidly.ads.AvidlyAdsSdk";

    String VivoClassName = "com.vivo.unionsdk.open.VivoUnionSDK";

    String VungleClassName = "com.vungle.publisher.VunglePub";
    String VungleIronSrcAdapterClassName = "com.ironsource.adapters.vungle.VungleAdapter";
    String VungleAdapterClassName = "com.vungle.mediation.VungleAdapter";

    String WechatApiClassName = "com.tencent.mm.opensdk.openapi.IWXAPI";

    String WifikeyClassName = "com.lantern.sdk.openapi.IWkAPI";

    String XiaomiClassName = "com.xiaomi.hy.dj.HyDJ";

    String YsdkApiClassName = "com.tencent.ysdk.api.YSDKApi";

    String YumiClassName = "com.yumi.android.sdk.ads.publish.YumiMedia";

    String ZhuoyiClassName = "com.zhuoyou.pay.sdk.ZYGameManager";
}
