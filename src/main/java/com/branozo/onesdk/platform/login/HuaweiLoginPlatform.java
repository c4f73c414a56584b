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
	 * Flat id and name: ControllerActivity keeps these two for Huawei instead of passing the info
	 * on.
	 */
	private String userInfo(String id, String name) {
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("id", id);
			userInfo.put("name", name);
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
	protected void login(String params) {
		HMSAgent.Game.login(loginHandler, 1);
	}
}
