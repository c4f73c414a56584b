/*
 * Adapts Meizu game-service sign-in to the common login flow. login opens the Meizu auth screen,
 * and its result callback reports the openId first and then a user-info JSON built from the
 * account. Logout goes straight to the Meizu platform, and nothing is set up on create.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.meizu.gameservice.auth.MzAccountInfo;
import com.meizu.gameservice.auth.MzAuthListener;
import com.meizu.gameservice.auth.MzAuthPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login adapter for the Meizu game service. The account uid is the openId.
 */
public class MeizuLoginPlatform extends LoginPlatform {

	protected MeizuLoginPlatform(Activity activity, LoginListener listener) {
		super(activity, listener);
		this.platformEnum = PlatformEnum.Meizu;
	}

	private MzAuthListener authListener = new MzAuthListener() {
		@Override
		public void onLoginResult(int code, MzAccountInfo accountInfo, String errorMsg) {
			// Only code 0 with an account is a sign-in; cancel (2) and errors fail.
			if (code == 0 && accountInfo != null) {
				notifyLoginDefault(true, accountInfo.getUid());
				// The user info has the shape
				// {"result":1,"data":{"id","name","icon":""},"platformName":...}; a JSONException
				// only logs, and whatever was put so far is still sent.
				JSONObject userInfo = new JSONObject();
				try {
					JSONObject data = new JSONObject();
					data.put("id", accountInfo.getUid());
					data.put("name", accountInfo.getName());
					data.put("icon", "");
					userInfo.put("result", 1);
					userInfo.put("data", data);
					userInfo.put("platformName", platformEnum.getPlatform());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				notifyUserInfo(userInfo.toString());
			} else {
				notifyLoginDefault(false, "");
			}
		}
	};

	@Override
	protected void onCreate() {

	}

	@Override
	protected void login(String params) {
		MzAuthPlatform.login(activity, authListener);
	}

	@Override
	protected void logout() {
		MzAuthPlatform.logout(activity);
	}
}
