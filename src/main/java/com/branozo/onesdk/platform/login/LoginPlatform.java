/*
 * Serves as the base for every login platform that LoginController drives. It holds the activity,
 * the listener and a Handler made at construction, plus overridable hooks for sharing, social
 * features, updates and activity lifecycle events. Its notify helpers turn platform results into
 * LoginListener callbacks and skip the call when the listener is null. notifyLoginDefault and
 * notifyLoginById turn a success with an empty id into a failure.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.platform.wechat.WechatListener;

/**
 * Subclasses must implement login and onCreate; every other hook defaults to a no-op or false.
 */
public abstract class LoginPlatform {
	protected Activity activity;
	protected LoginListener listener;
	protected Handler handler;
	
	/**
	 * Null unless a subclass sets it; AnzhiLoginPlatform does this in its constructor.
	 */
	protected PlatformEnum platformEnum = null;
	
	protected LoginPlatform(Activity activity, LoginListener listener) {
		this.activity = activity;
		this.listener = listener;
		
		// A no-argument Handler binds to the Looper of the constructing thread, so subclasses must
		// be built on a thread that has one, such as the main thread.
		this.handler = new Handler();
	}
	
	protected abstract void login(String params);
	
	protected boolean shareLinkContent(int type, String title, String content, String url, String imageUrl, WechatListener listener, boolean flag) {
		return false;
	}
	
	protected boolean shareImage(int type, String imagePath, WechatListener listener, boolean flag) {
		return false;
	}
	
	protected boolean shareImageFile(int type, String imagePath, WechatListener listener) {
		// Image file sharing always goes through shareImage with the flag false, so subclasses
		// override shareImage to support it.
		return this.shareImage(type, imagePath, listener, false);
	}
	
	protected boolean canShare() {
		return false;
	}
	
	protected void initStatistic() {
		
	}
	
	protected void getFriends() {
		
	}
	
	protected void inviteFriends(String message) {
		
	}
	
	protected void initPush() {
		
	}
	
	protected void logout() {
		
	}
	
	protected boolean exitGame() {
		return false;
	}
	
	protected void openBBS() {
		
	}
	
	protected void startUpdate() {
		
	}
	
	protected void downloadYYB() {
		
	}
	
	protected void checkUpdate() {
		
	}
	
	protected void showDiffDialog() {
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	protected void onNewIntent(Intent intent) {
		
	}
	
	protected void onConfigurationChanged(boolean isLandscape) {
		
	}
	
	protected abstract void onCreate();
	
	protected void onDestroy() {
		
	}
	
	protected void onRestart() {
		
	}
	
	protected void onStart() {
		
	}
	
	protected void onPause() {
		
	}
	
	protected void onResume() {
		
	}
	
	protected void onStop() {
		
	}
	
	protected void notifyUpdate(boolean hasUpdate, int updateType, String updateInfo) {
		if (listener != null) {
			listener.onUpdate(hasUpdate, updateType, updateInfo);
		}
	}
	
	protected void notifyLogin(boolean isSuc, int socialType, String openId, String originalData) {
		if (listener != null) {
			listener.onLogin(isSuc, socialType, openId, originalData);
		}
	}
	
	protected void notifyLoginDefault(boolean isSuc, String openId) {
		// Uses socialType 0.
		notifyLoginById(isSuc, 0, openId);
	}
	
	protected void notifyLoginById(boolean isSuc, int socialType, String openId) {
		// Success needs both the flag and a non-empty id. For example, isSuc true with openId ""
		// gives onLogin(false, socialType, "", null). originalData is always null on this path.
		if (isSuc && !TextUtils.isEmpty(openId)) {
			notifyLogin(isSuc, socialType, openId, null);
		} else {
			notifyLogin(false, socialType, "", null);
		}
	}
	
	protected void notifyUserInfo(String userInfo) {
		if (listener != null) {
			listener.onGetUserInfo(userInfo);
		}
	}
	
	protected void notifyFriends(String friends) {
		if (listener != null) {
			listener.onGetFriends(friends);
		}
	}
	
	protected void notifyExtra(int type) {
		if (listener != null) {
			listener.onExtra(type);
		}
	}
}
