package com.branozo.onesdk.platform.login;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login adapter for the HMS agent's game sign-in. The player id is the openId.
 */
public class HuaweiLoginPlatform extends LoginPlatform {

	protected HuaweiLoginPlatform(Activity activity, LoginListener listener) {
		super(activity, listener);
		this.platformEnum = PlatformEnum.Huawei;
	}

	private LoginHandler loginHandler = new LoginHandler() {
		@Override
		public void onResult(int retCode, GameUserData userData) {
			if (retCode == 0 && userData != null) {
				notifyLoginDefault(true, userData.getPlayerId());
				notifyUserInfo(userInfo(userData.getPlayerId(), userData.getDisplayName()));
			} else {
				notifyLoginDefault(false, "");
			}
		}
	};

	/**
	 * The same shape QihooPlatform sends.
	 */
	private String userInfo(String id, String name) {
		JSONObject userInfo = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("id", id);
			data.put("name", name);
			data.put("icon", "");
			userInfo.put("result", 1);
			userInfo.put("data", data);
			userInfo.put("platformName", platformEnum.getPlatform());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo.toString();
	}

	@Override
	protected void onCreate() {
		HMSAgent.init(activity);
	}

	@Override
	protected void login2(String params) {
		HMSAgent.Game.login(loginHandler, 1);
	}
}
