/*
 * Wraps the AppsFlyer SDK behind a lazily created singleton that starts tracking, caches the
 * device's AppsFlyer ID and sends install and purchase events. onCreate must run first: every
 * later method reads the stored Activity, and without it they throw NullPointerException. Both
 * event methods add the cached ID under af_param_3.
 */
package com.branozo.platform;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.branozo.client.jni.DeviceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerManager {
	//-------------------------
	// Consts.
	//-------------------------
	public static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	//-------------------------
	// Member Objects.
	//-------------------------
	private static AppsFlyerManager _instance = null;
	private Activity _activity = null;
	
	/**
	 * Empty means not yet fetched; getAppsFlyerUID fills it on first use.
	 */
	private String _appsFlyerUid = "";

	//-------------------------
	// Functions Of Singleton.
	//-------------------------
	private AppsFlyerManager() {
	}

	public static AppsFlyerManager getInstance() {
		if (_instance == null) {
			_instance = new AppsFlyerManager();
		}
		return _instance;
	}

	public void onCreate(Activity activity) {
		_activity = activity;

	    AppsFlyerLib.setAppsFlyerKey(APPSFLYER_DEV_KEY);
	    AppsFlyerLib.setUseHTTPFalback(true);
	    AppsFlyerLib.sendTracking(_activity.getApplicationContext());
	}
	
	public String getAppsFlyerUID(){
		// If the SDK returns null or an empty string, the next call queries it again.
		if(TextUtils.isEmpty(_appsFlyerUid))
			_appsFlyerUid = AppsFlyerLib.getAppsFlyerUID(_activity);
		return _appsFlyerUid;
	}

	public void trackEventInstall(String installData) 
	{
		// Empty defaults mean malformed JSON still sends the event, just with empty user and time
		// values.
		String user_id	 =  "";
		String service_time  = "";
		try 
		{
			JSONObject jsonObj = new JSONObject(installData);
				
			// optString yields an empty string for a missing key, so absent fields do not throw.
			user_id 	 = jsonObj.optString("user_id");
			service_time = jsonObj.optString("service_time");

		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		// Build the event values as key/value pairs
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_customer_user_id", user_id);
		eventValue.put("af_param_1", service_time);
		eventValue.put("af_param_3", getAppsFlyerUID());
		AppsFlyerLib.trackEvent(_activity.getApplicationContext(), "af_initiated_checkout", eventValue);
		
		// for debug
		Iterator iter = eventValue.keySet().iterator(); 
		while(iter.hasNext()){ 
			String key = (String) iter.next();
			Log.i("appsflyer", key + ":"+ eventValue.get(key));
		} 

		
		
	}
	
	public void trackEventPurchase(String revenueStr, String purchasePlatform, String productID, String currency, String originData, String signature) {
		// Build the event values as key/value pairs
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// Not caught here: a non-numeric or null revenue string throws before the event is built,
		// so nothing is sent; "4.99" becomes 4.99f.
		eventValue.put("af_revenue", Float.parseFloat(revenueStr));
		eventValue.put("af_content_type", purchasePlatform);
		eventValue.put("af_content_id", productID);
		eventValue.put("af_currency", currency);
		eventValue.put("af_param_1", originData);
		eventValue.put("af_param_2", signature);
		eventValue.put("af_customer_user_id", String.valueOf(DeviceManager.nativeGetUserID()));
		eventValue.put("af_param_3", getAppsFlyerUID());
		AppsFlyerLib.trackEvent(_activity.getApplicationContext(), "af_purchase", eventValue);
	}
}
