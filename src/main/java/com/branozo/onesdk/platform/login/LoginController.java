/*
 * Chooses one LoginPlatform in the constructor by probing the classpath for SDK classes in a fixed
 * order and creating the first match. From then on, every public method forwards to that platform.
 * When none matched, login reports failure to the listener and shows a toast, logout only shows a
 * toast, and the other methods do nothing or return false. The latest controller is also kept in a
 * static field for global access.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.utils.PlatformClassChecker;

/**
 * 默认login platform获取顺序：安智 > 魅族 > 360SDK > 应用宝YSDK > 应用宝MSDK > 搜狗 > 华为
 *
 */
public class LoginController {
	
	/**
	 * Overwritten with the current time each time a controller is constructed.
	 */
	public static long startTime = 0;
	
	/**
	 * Used when no listener is supplied; it only shows a toast for each callback.
	 */
	private LoginListener defaultListener = new LoginListener() {
		
		@Override
		public void onUpdate(boolean hasUpdate, int updateType, String updateInfo) {
			Toast.makeText(activity, "onUpdate", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onShareResult(String params) {
			Toast.makeText(activity, "Share: " + params, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onLogin(boolean isSuc, int socialType, String openId, String originalData) {
			Toast.makeText(activity, "Login result: isSuc=" + isSuc + ", socialType=" + socialType 
					+ ",openId=" + openId
					+ ",originalData=" + originalData, 
					Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onGetUserInfo(String userInfo) {
			Toast.makeText(activity, "UserInfo: " + userInfo, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onGetFriends(String friends) {
			Toast.makeText(activity, "Friends: " + friends, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onExtra(int type) {
			Toast.makeText(activity, "onExtra", Toast.LENGTH_SHORT).show();
		}
	};
	
	private Activity activity;
	private LoginListener listener;
	/**
	 * Stays null when none of the probed SDK classes is present. Every method checks for that.
	 */
	private LoginPlatform platform;
	/**
	 * Holds the most recently constructed controller, or null before the first one.
	 */
	private static LoginController instance = null;
	
	public LoginController(Activity activity) {
		this(activity, null);
	}
	
	public LoginController(Activity activity, LoginListener listener) {
		this.activity = activity;
		// The timestamp is taken before the platform is chosen, so it covers platform
		// construction.
		startTime = System.currentTimeMillis();
		if (listener == null) {
			// A null listener is replaced here, so listener is never null afterwards.
			this.listener = defaultListener; 
		} else {
			this.listener = listener;
		}
		
		//选择支持的接入平台
		if (PlatformClassChecker.isClassAvailable("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")) { //安智
			// The order of these checks sets the priority: when several SDKs are bundled, only the
			// first class found wins.
			platform = new AnzhiLoginPlatform(activity, this.listener);
		} else if (PlatformClassChecker.isClassAvailable("com.meizu.gameservice.auth.MzAuthPlatform")) { //魅族游戏平台
			platform = new MeizuLoginPlatform(activity, this.listener);
		} else if (PlatformClassChecker.isClassAvailable("com.qihoo.gamecenter.sdk.matrix.Matrix")) { //360SDK
			platform = new QihooPlatform(activity, this.listener);
		} else if (PlatformClassChecker.isClassAvailable("com.tencent.ysdk.api.YSDKApi")) { //应用宝YSDK
			platform = new YsdkPlatform(activity, this.listener);
		} else if (PlatformClassChecker.isClassAvailable("com.tencent.midas.api.APMidasPayAPI")) {
			platform = new MsdkPlatform(activity, this.listener);
		} else if (PlatformClassChecker.isClassAvailable("com.sogou.singlegame.sdk.SogouGamePlatform")) { //搜狗游戏平台
			platform = new SogouLoginPlatform(activity, this.listener);
		} else if (PlatformClassChecker.isClassAvailable("com.huawei.android.hms.agent.HMSAgent")) { //华为移动服务平台
			platform = new HuaweiLoginPlatform(activity, this.listener);
		}
		
		instance = this;
	}
	
	public static LoginController getInstance() {
		return instance;
	}
	
	public boolean shareLinkContent(int type, String title, String content, String url, String imageUrl, WechatListener listener, boolean flag) {
		// Returns false without a platform. Otherwise the platform's default implementation also
		// returns false unless a subclass overrides it.
		return platform != null ? platform.shareLinkContent(type, title, content, url, imageUrl, listener, flag) : false;
	}
	
	public boolean shareLinkContent(int type, String title, String content, String url, String imageUrl, WechatListener listener) {
		// The flag defaults to false.
		return this.shareLinkContent(type, title, content, url, imageUrl, listener, false);
	}
	
	public boolean shareImageFile(int type, String imagePath, WechatListener listener) {
		// The platform turns this into shareImage with the flag false.
		return platform != null && platform.shareImageFile(type, imagePath, listener);
	}
	
	//分享接口总开关
	public boolean canShare() {
		return platform != null && platform.canShare();
	}
	
	public void initStatistic() {
		if (platform != null) {
			platform.initStatistic();
		}
	}
	
	public void getFriends() {
		if (platform != null) {
			platform.getFriends();
		}
	}
	
	public void inviteFriends(String message) {
		if (platform != null) {
			platform.inviteFriends(message);
		}
	}
	
	public void initPush() {
		if (platform != null) {
			platform.initPush();
		}
	}
	
	public void login(String params) {
		if (platform == null) {
			String message = activity.getResources().getString(R.string.onesdk_login_platform_not_found);
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			// Reports failure with socialType -1, an empty openId, and the error text as the
			// original data.
			listener.onLogin(false, -1, "", message);
		} else {
			platform.login(params);
		}
	}
	
	public void logout() {
		if (platform == null) {
			// Unlike login, logout gives the listener no callback here.
			String message = activity.getResources().getString(R.string.onesdk_login_platform_not_found);
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		} else {
			platform.logout();
		}
	}
	
	public boolean exitGame() {
		// Returns false without a platform, so the caller handles exit itself.
		return platform != null ? platform.exitGame() : false;
	}
	
	public void openBBS() {
		if (platform != null) {
			platform.openBBS();
		}
	}
	
	public void startUpdate() {
		if (platform != null) {
			platform.startUpdate();
		}
	}
	
	public void downloadYYB() {
		if (platform != null) {
			platform.downloadYYB();
		}
	}
	
	public void checkUpdate() {
		if (platform != null) {
			platform.checkUpdate();
		}
	}
	
	public void showDiffDialog() {
		if (platform != null) {
			platform.showDiffDialog();
			Log.e("MsdkPlatform", "login controller showDiffDialog");
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (platform != null) {
			platform.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onNewIntent(Intent intent) {
		if (platform != null) {
			platform.onNewIntent(intent);
		}
	}
	
	public void onConfigurationChanged(Configuration configuration) {
		if (platform != null) {
			// Any orientation other than landscape, including portrait and undefined, is passed on
			// as false.
			platform.onConfigurationChanged(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
	}
	
	public void onCreate() {
		if (platform != null) {
			platform.onCreate();
		}
	}
	
	public void onDestroy() {
		if (platform != null) {
			platform.onDestroy();
		}
	}
	
	public void onRestart() {
		if (platform != null) {
			platform.onRestart();
		}
	}
	
	public void onStart() {
		if (platform != null) {
			platform.onStart();
		}
	}
	
	public void onPause() {
		if (platform != null) {
			platform.onPause();
		}
	}
	
	public void onResume() {
		if (platform != null) {
			platform.onResume();
		}
	}

	public void onStop() {
		if (platform != null) {
			platform.onStop();
		}
	}
}
