/*
 * Handles login through the Anzhi single-player SDK. login starts the SDK flow and keeps role
 * fields taken from the caller's JSON. onVerifyResult reads the verification JSON; on success it
 * submits those stored fields to the SDK as game info. It then reports the login result and the
 * raw data to the listener. A static instance lets outside code reach the live object to deliver
 * that result.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;

import com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK;
import com.branozo.onesdk.PlatformEnum;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AnzhiLoginPlatform extends LoginPlatform {
	/**
	 * Set by each constructor call, so it holds the most recently created platform, or null before
	 * any is created.
	 */
	private static AnzhiLoginPlatform instance = null;
	
	private String userId = "";
	private String userLevel = "";
	private String userName = "";
	
	protected AnzhiLoginPlatform(Activity activity, LoginListener listener) {
		super(activity, listener);
		
		this.platformEnum = PlatformEnum.Anzhi;
		
		instance = this;
	}
	
	public static AnzhiLoginPlatform getInstance() {
		return instance;
	}
	
	@Override
	protected void onCreate() {
		
	}
	
	@Override
	protected void login(String params) {
		// The SDK login starts before params are parsed. A parse failure leaves the three fields
		// at their earlier values, and keys that are absent become "".
		AnzhiSingleSDK.getInstance().login(activity);
		try {
			JSONObject jsonObject = new JSONObject(params);
			userId = jsonObject.optString("uID");
			userLevel = jsonObject.optString("uLevel");
			userName = jsonObject.optString("uName");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The game info uses the role fields stored by the last login call.
	 */
	public void onVerifyResult(String account, String sessionId, String params) {
		String openId = "";
    	boolean isLoginSuccess = false;
    	try {
    		JSONObject jsonObject = new JSONObject(params);
    		int code = jsonObject.optInt("code");
    		// Only a code of exactly 200 counts as success. A missing code gives 0 and fails.
    		if (HttpURLConnection.HTTP_OK == code) {
    			isLoginSuccess = true;
    			
    			JSONObject data = new JSONObject();    		
    			try {
    				// Area id and name are fixed values, not taken from the caller.
    				data.put("gameAreaId", "1");  
    				data.put("gameArea", "Area1");  
    				// 角色级别
    				data.put("gameLevel", userLevel);       
    				// 角色ID
    				data.put("roleId", userId);  
    				// 角色名称
    				data.put("userRole", userName);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			AnzhiSingleSDK.getInstance().subGameInfo(data.toString());
    		}
    		
    		// openId is read whatever the code is. notifyLoginDefault turns a failure or an empty
    		// id into a failed login.
    		openId = jsonObject.optString("deviceId");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	notifyLoginDefault(isLoginSuccess, openId);
    	// The raw verification string is always passed on as user info, even when it failed to
    	// parse.
    	notifyUserInfo(params);
	}
}
