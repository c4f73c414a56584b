/*
 * Adapts the Sogou single-game SDK to the common login flow. onCreate initializes it with the
 * "sogou_app_id" meta-data value, and login and logout go to the SDK. Its login callback reports
 * the openId and then a user-info JSON. exitGame hands quitting to the Sogou exit prompt.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.sogou.singlegame.sdk.SogouGamePlatform;
import com.sogou.singlegame.sdk.UserInfo;
import com.sogou.singlegame.sdk.listener.ExitCallbackListener;
import com.sogou.singlegame.sdk.listener.LoginCallbackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login adapter for the Sogou single-game SDK, which also owns the exit prompt of the Sogou
 * build. The Sogou user id is the openId.
 */
public class SogouLoginPlatform extends LoginPlatform {

	protected SogouLoginPlatform(Activity activity, LoginListener listener) {
		super(activity, listener);
		this.platformEnum = PlatformEnum.Sogou;
	}

	private LoginCallbackListener loginListener = new LoginCallbackListener() {
		@Override
		public void loginSuccess(int code, UserInfo userInfo) {
			// Every loginSuccess counts as a sign-in, whatever its code; only loginFail reports
			// failure.
			notifyLoginDefault(true, userInfo.getUserId());
			// Same user-info shape as the Meizu adapter: result 1, a data object with id, name and
			// an empty icon, and the platform name.
			JSONObject info = new JSONObject();
			try {
				JSONObject data = new JSONObject();
				data.put("id", userInfo.getUserId());
				data.put("name", userInfo.getNickName());
				data.put("icon", "");
				info.put("result", 1);
				info.put("data", data);
				info.put("platformName", platformEnum.getPlatform());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			notifyUserInfo(info.toString());
		}

		@Override
		public void loginFail(int code, String msg) {
			notifyLoginDefault(false, "");
		}
	};

	@Override
	protected void onCreate() {
		SogouGamePlatform.getInstance().init(activity, AndroidUtil.getMetaValue(activity, "sogou_app_id"));
	}

	@Override
	protected void login(String params) {
		SogouGamePlatform.getInstance().login(activity, loginListener);
	}

	@Override
	protected void logout() {
		SogouGamePlatform.getInstance().logout(activity);
	}

	/**
	 * The game quits only when the Sogou prompt confirms.
	 */
	@Override
	protected boolean exitGame() {
		// The prompt answers later through this listener; onCancel does nothing, so the game keeps
		// running if the player declines.
		SogouGamePlatform.getInstance().exit(activity, new ExitCallbackListener() {
			@Override
			public void onExit() {
				AndroidUtil.quit(activity);
			}

			@Override
			public void onCancel() {
			}
		});
		// Returns true as soon as the prompt is requested, before the player has answered.
		return true;
	}
}
