/*
 * Hosts the Cocos2d-x game activity and connects native game code to the purchase, login,
 * advertising, permission and share controllers. Native code calls the public static methods.
 * These reach the stored instance, whose private helpers mostly post the work to a main-thread
 * Handler. Controller results come back through listener objects, which turn them into JSON and
 * pass them to DeviceManager.nativeCall under a named action. Every Activity lifecycle callback is
 * relayed to the three controllers, and several paths branch on the package name, some of them
 * through classes loaded by reflection. Purchase stages are also stored as IAPBIModel records in
 * IAPDbHelper and reported through a Volley queue, with a sync flag set for each stage once the
 * server answers true.
 */
package com.branozo.jelly;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mfp.jelly.release.R;
import com.branozo.client.jni.DeviceManager;
import com.branozo.jelly.purchase.IAPBIModel;
import com.branozo.jelly.purchase.IAPBIRequest;
import com.branozo.jelly.purchase.IAPDbHelper;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.platform.ads.AdvertisementController;
import com.branozo.onesdk.platform.ads.AdvertisementListener;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.login.LoginListener;
import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.onesdk.platform.permission.RequestPermissionListener;
import com.branozo.onesdk.platform.qq.QQUtil;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.platform.wechat.WechatUtil;
import com.branozo.onesdk.purchase.PurchaseController;
import com.branozo.onesdk.purchase.PurchaseInitState;
import com.branozo.onesdk.purchase.PurchaseListener;
import com.branozo.onesdk.purchase.PurchaseResult;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;

import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ControllerActivity extends Cocos2dxActivity{
	
	/**
	 * Assigned in onCreate, and onDestroy does not reset it. Until the first onCreate, every
	 * static entry point does nothing or returns its default.
	 */
	private static ControllerActivity _instance = null;

	private static final String TAG = "ControllerActivity";

	/**
	 * Filled from getPackageName in onCreate. The empty default means no package-specific branch
	 * matches before then.
	 */
	private String	_packageName = "";
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it run on that thread. Every
	 * posting helper assumes onCreate has already run.
	 */
	private Handler		_handler = null;
	private PurchaseController _iapController;
	private AdvertisementController _advertisementController;
	protected LoginController _loginController;
    private PermissionHelper _permissionHelper = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the controllers are built, so the static bridge methods and listeners
		// that read _instance can find this activity.
		_instance = this;
		BIManager.getInstance().recordSessionLog(true);
		JellySplashProxyHelper.getInstance().showSplash(this);
		_handler = new Handler();
		// Must exist before onActivityResult or onRequestPermissionsResult arrive, because both
		// forward to it without a null check.
		_permissionHelper = new PermissionHelper(this,_requestPermissionListener);
		_iapController = new PurchaseController(this, _purchaseListener);
		// Every later lifecycle callback forwards to this controller without a null check, so it
		// has to be created here.
		_iapController.onCreate();
		_packageName = getPackageName();
		_loginController = new LoginController(this, _loginListener);
		// A guest login is started early only when two conditions hold: this package build is
		// running and a particular SDK class is on the classpath. It runs before the login
		// controller's own onCreate.
		if ("com.mfp.jelly.yingyongbao".equals(_packageName)
				&& DeviceManager.hasClass("com.tencent.ysdk.api.YSDKApi")) {
			_loginController.login("guest");
		}
		_loginController.onCreate();
		// WechatUtil share and auth results are wrapped into JSON for native code. If building the
		// JSON throws, a fixed fallback error string is sent instead, so the native callback still
		// fires.
		WechatUtil.regToWx(this, new WechatListener() {
			@Override
			public void onShareCallback(int errCode, Object object) {
				String resultJson = "";
				try {
					JSONObject json = new JSONObject();
					json.put("errCode", errCode);
					
					resultJson = json.toString();
				} catch (Exception e) {
					e.printStackTrace();
					resultJson = "{\"errCode\":\"-106\"}";
				}
				DeviceManager.nativeCall("callbackMessageResp", resultJson);
			}
			
			@Override
			public void onAuthCallback(int errCode, String code, String state, String lang, String country) {
				String resultJson = "";
				try {
					JSONObject json = new JSONObject();
					json.put("errCode", errCode);
					json.put("code", code);
					json.put("state", state);
					json.put("lang", lang);
					json.put("country", country);
					
					resultJson = json.toString();
				} catch (Exception e) {
					e.printStackTrace();
					resultJson = "{\"errCode\":\"-106\"}";
				}
				DeviceManager.nativeCall("callbackAuthResp", resultJson);
			}
		}, _loginController);

		
		// QQUtil registration reuses the WechatListener interface. Only share results are
		// forwarded: the object becomes the status and the code is sent as a quoted string. Auth
		// callbacks are ignored.
		QQUtil.regToQQ(this, new WechatListener() {
			@Override
			public void onShareCallback(int errorCode, Object object) {
				//分享完成/取消/错误后回调
				String msg = String.valueOf(object);
				// JSONObject.quote escapes the message, so text containing quotes or backslashes
				// still gives valid JSON. String.valueOf turns a null object into the text null.
				DeviceManager.nativeCall("callbackQQMessageResp", "{\"status\":" + JSONObject.quote(msg) + ",\"errCode\":\"" + errorCode + "\"}");
			}

			@Override
			public void onAuthCallback(int errCode, String code, String state, String lang, String country) {
				
			} 
		}, _loginController);

		// Each advertising event becomes a JSON object with a status of init, load or show, sent
		// through the videoAdAction channel. The catch branches hand-build the same shape, but
		// with result as a quoted string.
		_advertisementController = new AdvertisementController(this, new AdvertisementListener() {
			@Override
			public void onInitResult(boolean bInitResult, String initPlatform) {
				Log.i("advertisement", "init platform:" + initPlatform + ", result:" + bInitResult);
				
				try {
					JSONObject initObj = new JSONObject();
					initObj.put("platform", initPlatform);
					initObj.put("result", bInitResult);
					initObj.put("status", "init");
					
					onCallbackAdvertisementResult(initObj.toString());
				} catch (Exception e) {
					onCallbackAdvertisementResult("{\"platform\":\"" + initPlatform + "\",\"result\":\"" + bInitResult + "\",\"status\":\"init\"}");
				}
			}
			@Override
			public void onLoadResult(boolean bLoadResult, String loadPlatform, String errorMsg) {
				Log.i("advertisement", "load platform:" + loadPlatform + ", result:" + bLoadResult+ ", msg:" + errorMsg);
				
				try {
					JSONObject loadObj = new JSONObject();
					loadObj.put("platform", loadPlatform);
					loadObj.put("result", bLoadResult);
					loadObj.put("errorMsg", errorMsg);
					loadObj.put("status", "load");
					
					onCallbackAdvertisementResult(loadObj.toString());
				} catch (Exception e) {
					onCallbackAdvertisementResult("{\"platform\":\"" + loadPlatform + "\",\"result\":\"" + bLoadResult + "\",\"errorMsg\":\"" + errorMsg + "\",\"status\":\"load\"}");
				}
			}
			@Override
			public void onShowResult(boolean bShowResult, String showPlatform) {
				Log.i("advertisement", "show platform:" + showPlatform + ", result:" + bShowResult);
				
				try {
					JSONObject showObj = new JSONObject();
					showObj.put("platform", showPlatform);
					showObj.put("result", bShowResult);
					showObj.put("status", "show");
					
					onCallbackAdvertisementResult(showObj.toString());
				} catch (Exception e) {
					onCallbackAdvertisementResult("{\"platform\":\"" + showPlatform + "\",\"result\":\"" + bShowResult + "\",\"status\":\"show\"}");
				}
			}
		});
		
		_advertisementController.onCreate();
		// Receives the package name read above.
		CrashManager.initSDK(this, _packageName);
		// For one package build, three managers are started by reflection, so this class compiles
		// without them. The first missing class or method jumps to the catch, and all reflective
		// calls after it are skipped.
		if ("com.jellyblast.cmcm".equals(_packageName)) {
			try {
				Class<?> platformClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
				// getInstance is static, so invoke is given null as its target.
				Object o = platformClass.getMethod("getInstance").invoke(null);
				platformClass.getMethod("onCreate", Activity.class).invoke(o, this);
				platformClass.getMethod("setLoginListener", LoginListener.class).invoke(o, _loginListener);
				platformClass = Class.forName("com.branozo.platform.AppsFlyerManager");
				platformClass.getMethod("onCreate", Activity.class).invoke(platformClass.getMethod("getInstance").invoke(null), this);
				platformClass = Class.forName("com.branozo.platform.GooglePlatformInterface");
				// Unlike the two managers above, this getInstance takes a Context argument.
				platformClass.getMethod("init").invoke(platformClass.getMethod("getInstance", android.content.Context.class).invoke(null, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Each lifecycle callback runs the superclass first, then relays to the purchase, login
		// and advertisement controllers in that fixed order.
		_iapController.onPause();
		_loginController.onPause();
		_advertisementController.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		_iapController.onStart();
		_loginController.onStart();
		_advertisementController.onStart();
		
		try{
			// A stored user ID of 0, which is also the default for a missing key, counts as no
			// user, so no crash-report user name is set. Any exception from the lookup is passed
			// to CrashManager instead of escaping onStart.
			int userID = Cocos2dxHelper.getIntegerForKey("JELLY_USER_ID", 0);
			if(userID != 0)
			{
				CrashManager.setUserName(String.valueOf(userID));
			}
		}
		catch (Exception e)
		{
			CrashManager.catchException(e, "");
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		_iapController.onStop();
		_loginController.onStop();
		_advertisementController.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		_iapController.onRestart();
		_loginController.onRestart();
		_advertisementController.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		_iapController.onResume();
		_loginController.onResume();
		_advertisementController.onResume();

		AndroidUtil.setClipboardValueOnResume(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The same request code and result go to every handler in turn, then to QQUtil, and for
		// one package build to the reflective manager. Nothing here filters by request code.
		_permissionHelper.onActivityResult(requestCode, resultCode, data);
		_iapController.onActivityResult(requestCode, resultCode, data);
		_loginController.onActivityResult(requestCode, resultCode, data);
		_advertisementController.onActivityResult(requestCode, resultCode, data);

		QQUtil.onActivityResult(requestCode, resultCode, data);
		if ("com.jellyblast.cmcm".equals(_packageName)) {
			try {
				Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
				facebookClass.getMethod("onActivityResult", int.class, int.class, Intent.class).invoke(facebookClass.getMethod("getInstance").invoke(null), requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		_iapController.onNewIntent(intent);
		_loginController.onNewIntent(intent);
		_advertisementController.onNewIntent(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		_iapController.onConfigurationChanged(newConfig);
		_loginController.onConfigurationChanged(newConfig);
		_advertisementController.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_iapController.onDestroy();
		_loginController.onDestroy();
		_advertisementController.onDestroy();
		// For the same package build, the reflectively loaded manager receives onDestroy after the
		// controllers.
		if ("com.jellyblast.cmcm".equals(_packageName)) {
			try {
				Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
				facebookClass.getMethod("onDestroy").invoke(facebookClass.getMethod("getInstance").invoke(null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper was constructed with _requestPermissionListener, which is where its results
        // reach native code.
        _permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * Logs the outcome for the three known codes, then always sends the code and message as JSON
     * under androidPermissionResult. If building the JSON fails, an empty string is sent. Any
     * other code, including the RESULT_CODE_FAIL used by _requestPermission, is forwarded without
     * a log line.
     */
    private RequestPermissionListener _requestPermissionListener = new RequestPermissionListener(){

		@Override
		public void requestComplete(int requestCode, String resultMsg) {
            switch(requestCode){
            case PermissionHelper.RESULT_CODE_SUCCESS:
                Log.i(TAG, "permission user success");
                break;
            case PermissionHelper.RESULT_CODE_USER_CANCEL:
                Log.i(TAG, "permission user cancel");
                break;
            case PermissionHelper.RESULT_CODE_FAIL_SETTING:
                Log.i(TAG, "permission user fail:" + resultMsg);
                break;
            default:
            	break;
            }
            
            String strResult = "";
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("requestCode", requestCode);
                resultJson.put("resultMsg", resultMsg);
                strResult = resultJson.toString();
            }catch(Exception e){
                e.printStackTrace();
            }
            DeviceManager.nativeCall("androidPermissionResult", strResult);
		}
	};
    
	protected PurchaseListener _purchaseListener = new PurchaseListener(){
		@Override
		public void initComplete(PlatformEnum platformEnum, PurchaseInitState purchaseInitState) {
			// Maps InitedSuccess to 1 and InitedFail to -1. Any other state is sent as initResult
			// 0.
			int result = 0;
			if (purchaseInitState == PurchaseInitState.InitedSuccess)
				result = 1;
			else if (purchaseInitState == PurchaseInitState.InitedFail)
				result = -1;
			
			ControllerActivity.onInitComplete(platformEnum.getChannel(), result);
		}

		@Override
		public void updateProducts(String productJson) {
	        ControllerActivity.onUpdateProducts(productJson);
		}

		@Override
		public void payComplete(PurchaseResult purchaseResult) {
			// A result with code "6" from PlatformEnum.Google is dropped entirely: no BI record
			// and no native callback.
			if (("6".equals(purchaseResult.getCode())) && (purchaseResult.getPlatform() == PlatformEnum.Google)) {
				;
			} else {
				// _model is normally set by _purchase. If no purchase has started in this process,
				// a placeholder with tag "0" and status "fail" is created so the result is still
				// recorded.
				if(null == _model)
				{
					_model =new IAPBIModel("0","fail",0,"","","",0,1,0);
				}
				if(null!=purchaseResult)
				{
					_model.set_tag(String.valueOf(purchaseResult.getPlatform().getChannel()));
					_model.set_order(purchaseResult.getOrderId());
					try {
						// An empty code is stored as 0. A non-numeric code makes parseInt throw;
						// the exception is caught and the model keeps its previous code.
						_model.set_code(Integer.parseInt(TextUtils.isEmpty(purchaseResult.getCode())?"0":purchaseResult.getCode()));
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					_model.set_message(purchaseResult.getReason());
					// Status becomes the result state, so sendIAPBiModel sets resultSync unless
					// that state string is exactly start or purchasing.
					_model.set_status(purchaseResult.getState().getState());
					_model.set_product(purchaseResult.getProductId());
					// This is the same _model object created at purchase start. Fields not set
					// here, such as the sync flags, carry over from the start stage.
					sendIAPBiModel(_model);

					// For one package build, code -33333 combined with the need-login reason
					// becomes a failed login event instead of a purchase result. A flag is stored
					// for native code, the login type is taken from the original data, and the
					// method returns before onPurchaseComplete.
					if(("com.tencent.tmgp.jellyblast").equals(getPackageName())&&(purchaseResult.getCode()!=null)&&purchaseResult.getCode().equals("-33333")) {
						if (_instance.getString(R.string.onesdk_error_need_login).equals(purchaseResult.getReason())) {
							String strJson = "";
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("result", false);
								jsonObject.put("socialType", "");
								jsonObject.put("openId","");
								JSONObject originalData = new JSONObject();
								originalData.put("open_id", "");
								originalData.put("pf", "");
								originalData.put("flag", 3001);
								// originalData is nested as a string, not an object, matching how
								// onLogin passes its originalData through as a string.
								jsonObject.put("originalData", originalData.toString());
								strJson = jsonObject.toString();
							}catch (Exception e){
								e.printStackTrace();
							}
							Cocos2dxHelper.setIntegerForKey("midas_need_login", 1);
							// Only these two original-data values set tmgp_login_type; any other
							// value leaves the key unchanged.
							if(purchaseResult.getOriginalData().equals("ePlatform_Weixin")) {
								Cocos2dxHelper.setStringForKey("tmgp_login_type", "wechat");
							}
							else if(purchaseResult.getOriginalData().equals("ePlatform_QQ")) {
								Cocos2dxHelper.setStringForKey("tmgp_login_type", "qq");
							}

							DeviceManager.nativeCall("loginAction", strJson);
							return;
						}
					}
				}
				// Every result not diverted above reaches native code under purchaseAction as the
				// controller's own JSON.
				ControllerActivity.onPurchaseComplete(purchaseResult.getJsonData());
			}
		}
    };

	/**
	 * Holds the BI record of the purchase in progress. _purchase replaces it at each start and
	 * payComplete fills in the outcome, so one purchase at a time is tracked.
	 */
	protected IAPBIModel         _model    = null;
	/**
	 * Turns login SDK events into native calls. The reflective manager also receives this listener
	 * in onCreate, so events from both routes arrive here.
	 */
	protected LoginListener _loginListener = new LoginListener() {
		@Override
		public void onLogin(boolean isSuc, int socialType, String openId, String originalData) {
			String strLoginResult = "";
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("result", isSuc);
				jsonObject.put("socialType", socialType);
				jsonObject.put("openId", openId);
				jsonObject.put("originalData", originalData);
				strLoginResult = jsonObject.toString();
			}catch (Exception e){
				e.printStackTrace();
				strLoginResult = "{\"result\":" + isSuc + ",\"socialType\":" + socialType + ",\"openId\":" + openId + ",\"originalData\":" + originalData +"}";
			}
			DeviceManager.nativeCall("loginAction", strLoginResult);
		}

		@Override
		public void onGetUserInfo(String jsonStr) {
			// Starts from the raw JSON. For three package builds, when an id is present, it is
			// rewritten into the shape {result, platformName, data{id, icon, name}}. On a parse
			// error or an empty id, the raw string passes on unchanged.
			String resultJson = jsonStr;
			if ("com.mfp.jelly.yingyongbao".equals(_packageName)) {
				try {
					JSONObject paramObject = new JSONObject(jsonStr);

					String idStr = paramObject.optString("id");
					String iconStr = paramObject.optString("icon");
					String nameStr = paramObject.optString("name");

					if (!TextUtils.isEmpty(idStr)) {
						JSONObject dataObject = new JSONObject();
						dataObject.put("id", idStr);
						dataObject.put("icon", iconStr);
						dataObject.put("name", nameStr);

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("result", 1);
						jsonObject.put("platformName", "fb");
						jsonObject.put("data", dataObject);

						resultJson = jsonObject.toString();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("com.mfp.jelly.anzhi".equals(_packageName)) {
				try {
					JSONObject paramObject = new JSONObject(jsonStr);

					int stateCode = paramObject.optInt("code");
					// Only code 200 with a non-empty deviceId is rewritten. The device ID also
					// serves as the name, and the icon is left empty.
					if (stateCode == 200) {
						String idStr = paramObject.optString("deviceId");

						if (!TextUtils.isEmpty(idStr)) {
							JSONObject dataObject = new JSONObject();
							dataObject.put("id", idStr);
							dataObject.put("icon", "");
							dataObject.put("name", idStr);

							JSONObject jsonObject = new JSONObject();
							jsonObject.put("result", 1);
							jsonObject.put("platformName", "anzhi");
							jsonObject.put("data", dataObject);

							resultJson = jsonObject.toString();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("com.tencent.tmgp.jellyblast".equals(_packageName)) {
				try {
					JSONObject paramObject = new JSONObject(jsonStr);
					String idStr = paramObject.optString("id");
					String iconStr = paramObject.optString("icon");
					String nameStr = paramObject.optString("name");
					int platformEnum = paramObject.optInt("platformEnum");
					String platformName = "";
					// platformEnum 2 maps to sina and 1 to fb. Any other value gives an empty
					// platformName, including a missing field, which optInt reads as 0.
					if (platformEnum == 2) {
						platformName = "sina";
					} else if(platformEnum == 1) {
						platformName = "fb";
					}
					if (!TextUtils.isEmpty(idStr)) {
						JSONObject dataObject = new JSONObject();
						dataObject.put("id", idStr);
						dataObject.put("icon", iconStr);
						dataObject.put("name", nameStr);

						JSONObject jsonObject = new JSONObject();
						jsonObject.put("result", 1);
						jsonObject.put("platformName", platformName);
						jsonObject.put("data", dataObject);

						resultJson = jsonObject.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// When the HMSAgent class is present, the raw id and name are only saved to
			// preferences and getUserAction is never called, so any JSON rewritten above is
			// discarded.
			if (DeviceManager.hasClass("com.huawei.android.hms.agent.HMSAgent")) {	//hua wei
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					String HuaWeiUid = jsonObject.optString("id");
					String HuaWeiUname = jsonObject.optString("name");
					Cocos2dxHelper.setStringForKey("HuaWeiUid", HuaWeiUid);
					Cocos2dxHelper.setStringForKey("HuaWeiUname", HuaWeiUname);
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				DeviceManager.nativeCall("getUserAction", resultJson);
			}
		}

		@Override
		public void onGetFriends(final String params) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				// The action flag chooses between invitable friends, passed through untouched, and
				// the regular friend list.
				boolean isInvitable = jsonObject.optBoolean("action");
				String strResultJson = jsonObject.optString("originalData");
				String strPlatformName = jsonObject.optString("platformName");
				if (isInvitable) {
					DeviceManager.nativeCall("getInvitableFriendsAction", strResultJson);
				} else {
					if ("com.mfp.jelly.qihoo".equals(_packageName)) {
						String friendsJson;
						JSONArray retJson = new JSONArray();
						// For one package build, the friend payload is normalised. When errno is
						// 0, each entry's qid, nick and avatar become id, name and icon. Example:
						// {"errno":0,"data":{"all":[{"qid":"7","nick":"a","avatar":"u"}]}} gives
						// friendIds [{"id":"7","name":"a","icon":"u"}]. Empty input or a non-zero
						// errno gives an empty array.
						if (!TextUtils.isEmpty(strResultJson)) {
							try {
								JSONObject jsonDataObj = new JSONObject(strResultJson);
								int errno = jsonDataObj.optInt("errno");
								if(errno == 0) {
									JSONObject dataObj = jsonDataObj.getJSONObject("data");
									JSONArray friendsJsonArray = dataObj.getJSONArray("all");
									int length = friendsJsonArray.length();

									for(int i = 0; i < length; i++) {
										JSONObject friendJsonData = friendsJsonArray.getJSONObject(i);
										JSONObject putJson = new JSONObject();
										String userId = friendJsonData.optString("qid");
										putJson.put("id", userId);
										String userName = friendJsonData.optString("nick");
										putJson.put("name", userName);
										String userIcon = friendJsonData.optString("avatar");
										putJson.put("icon", userIcon);
										retJson.put(putJson);
									}
								}
							} catch (JSONException e) {
								// A malformed entry stops the loop, but entries converted before
								// it stay in retJson and are still sent.
								e.printStackTrace();
							}
						}

						try {
							JSONObject json = new JSONObject();
							json.put("platformName", strPlatformName);
							json.put("friendIds", retJson);
							friendsJson = json.toString();
						} catch (JSONException e) {
							friendsJson = "{\"platformName\":\"" + strPlatformName + "\"," + "\"friendIds\":\"[]\"" + "}";
							e.printStackTrace();
						}
						strResultJson = friendsJson;
					}

					DeviceManager.nativeCall("getFriendsAction", strResultJson);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onShareResult(String data) {
			
		}

		//来自登陆，分享，支付等发起方法的回调
		@Override
		public void onUpdate(boolean isYYBInstalled, int code, String ext) {
			//应用宝 更新回调
			if(code == 1001) {
				// Code 1001 triggers callbackDownloadYYB with no payload. Code 1000 sets
				// tencentNewVersion and forwards ext to callbackTencentUpdate. Any other code does
				// nothing.
				DeviceManager.nativeCall("callbackDownloadYYB", "");
			} else if(code == 1000) {
				Cocos2dxHelper.setBoolForKey("tencentNewVersion", true);
				DeviceManager.nativeCall("callbackTencentUpdate", ext);
			}
		}

		@Override
		public void onExtra(int code) {
			// Codes 2000 and 2001 set need_select_account to 1 and 0. Code 2002 sets
			// AccountModeKey to 2. Any other code leaves preferences unchanged.
			if (code ==2000) {
				Cocos2dxHelper.setIntegerForKey("need_select_account", 1);
			} else if (code == 2001) {
				Cocos2dxHelper.setIntegerForKey("need_select_account", 0);
			} else if (code == 2002) {
				Cocos2dxHelper.setIntegerForKey("AccountModeKey", 2);
			}
		}
	};
	
    /**
     * Created on first use by initIAPDB. sendIAPBiModel dereferences it inside its try block, so a
     * BI report made before initPurchase has run ends in the catch and is not stored or sent.
     */
    protected IAPDbHelper _dbHelper = null;

	/**
	 * Each private helper below posts its work to _handler, so calls from whatever thread uses the
	 * static bridge run on the UI thread in call order.
	 */
	private void _login(final String loginInfo) {
		_handler.post(new Runnable() {
			public void run() {
				// For one package build, login goes to the reflective manager and loginInfo is not
				// used.
				if ("com.jellyblast.cmcm".equals(_packageName)) {
					try {
						Class<?> facebookClass = Class
								.forName("com.branozo.platform.FacebookPlatformManager");
						Method m1 = facebookClass.getMethod("getInstance");
						Object o = m1.invoke(null);
						Method m2 = facebookClass.getMethod("login");
						m2.invoke(o);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					_loginController.login(loginInfo);
				}
			}
		});
	}

	private void _logout() {
		_handler.post(new Runnable() {
			public void run() {
				if ("com.jellyblast.cmcm".equals(_packageName)) {
					try {
						Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
						Method m1 = facebookClass.getMethod("getInstance");
						Object o = m1.invoke(null);
						Method m2 = facebookClass.getMethod("logout");
						m2.invoke(o);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					_loginController.logout();
				}
			}
		});
	}

	/**
	 * Initialises the purchase SDK, then the local BI database, on the UI thread. initIAPDB does
	 * its work only on its first call.
	 */
	private void _init(final String initValue) {
		_handler.post(new Runnable() {
			public void run() {
				_iapController.initIAPs(initValue);

				initIAPDB();
			}
		});
	}
	
	private void _initPlatformIAPWrapper(final String initParams) {
		_handler.post(new Runnable() {
			public void run() {
				try {
					JSONObject pJson = new JSONObject(initParams);
					String channel = pJson.optString("channel");
					
					JSONArray paramArray = pJson.optJSONArray("parameters");
					String[] initParameter;
					// A missing or empty parameters array gives an empty String[]; otherwise each
					// element is copied as a string. Example:
					// {"channel":"3","parameters":["a","b"]} becomes channel 3 with {"a","b"}.
					if(paramArray == null || paramArray.length() == 0) {
						initParameter = new String[0];
					} else {
						initParameter = new String[paramArray.length()];
					}

					for (int i = 0; i < initParameter.length; i++) {
						initParameter[i] = paramArray.optString(i);
					}
					
					// A missing or non-numeric channel makes parseInt throw. The exception is
					// caught and the wrapper is not initialised.
					PlatformEnum platform = PlatformEnum.getValueOf(PlatformEnum.class, Integer.parseInt(channel));
					_iapController.initPlatformIAPWrapper(platform, initParameter);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Records a start BI event, then hands the same payload to the controller. A malformed payload
	 * only skips the BI record; the purchase itself still goes ahead.
	 */
	protected void _purchase(final String purchaseData) {
		_handler.post(new Runnable() {
			public void run() {
				try
				{
					JSONObject jsonObject = new JSONObject(purchaseData);
					String channel = jsonObject.optString("channel");
					String orderID = jsonObject.optString("orderId");
					String productID = jsonObject.optString("productId");
					// Replaces _model, so payComplete later updates the record of this purchase.
					_model =new IAPBIModel(channel,"start",0,"",orderID,productID,0,1,0);
					sendIAPBiModel(_model);
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				_iapController.purchase(purchaseData);
			}
		});
	}
	
	private void _finish(final String finishParameter) {
		_handler.post(new Runnable() {
			public void run() {
				_iapController.finish(finishParameter);
			}
		});	
	}
	
	private void _restore() {
		_handler.post(new Runnable() {
			public void run() {
				_iapController.restore();
			}
		});
	}
	
	private void _initAdvertisementPlatform(final String initParams) {
		_handler.post(new Runnable() {
			public void run() {
				_advertisementController.initAds(initParams);
			}
		});	
	}
	
	private void _loadAdvertisementPlatform(final String loadParams) {
		_handler.post(new Runnable() {
			public void run() {
				_advertisementController.loadAds(loadParams);
			}
		});	
	}
	
	private void _showAdvertisementPlatform(final String showParams) {
		_handler.post(new Runnable() {
			public void run() {
				_advertisementController.showAds(showParams);
			}
		});	
	}
	
	/**
	 * Unlike the other advertisement calls, this one runs synchronously on the caller's thread,
	 * because its answer is returned directly.
	 */
	private String _isAdvertisementReady(String adPlatform) {
		return _advertisementController.isAdReady(adPlatform);
	}

	private void _openAdDebugActivity(final String adPlatform) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_advertisementController.showDebugActivity(adPlatform);
			}
		});
	}

	private void _initPush(){
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_loginController.initPush();
			}
		});
	}

	private void _initStatistic(){
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_loginController.initStatistic();
			}
		});
	}

	private void _checkUpdate(){
		_handler.post(new Runnable() {
			@Override
			public void run() {
				_loginController.checkUpdate();
			}
		});
	}

	/**
	 * Does its work once per activity. The first call creates the helper, deletes every stored IAP
	 * row by its order, and resends each stored BI record. Later calls return at once.
	 */
	private void initIAPDB()
    {	
    	if(null == _dbHelper)
    	{
    		_dbHelper = new IAPDbHelper(this);
    	}
    	else
    	{
    		return;
    	}
    	
    	// 初始化 clear 本地支付信息
    	List<IAPDbHelper.IapModel> list = _dbHelper.getIaps();
    	for(IAPDbHelper.IapModel iap : list)
    	{
    		_dbHelper.deleteIap(iap.getOrder());
    	}

		{
	    	// Resent records go through sendIAPBiModel, which stores them again and sets the sync
	    	// flag for their status when the server answers true.
	    	List<IAPBIModel> models = _dbHelper.getBIs();
	    	Log.i("initIAPDB", "size:"+models.size());
			for(IAPBIModel model :models)
			{
				Log.e("initIAPDB", "model info:"+model.get_product()+";"+model.get_status());
				sendIAPBiModel(model);
			}
		}
    }
    
    /**
     * Stores the record, then posts its JSON. On a true response, the stage flag of the given
     * model is set and the model is stored again. Errors and false responses leave the flags
     * unchanged.
     */
    private void sendIAPBiModel(final IAPBIModel model){
		// The report's own status, kept for its answer: the model may move on meanwhile.
		final String status = model.get_status();
		try
    	{
			// Written before the request, so the record is saved even if the request never
			// succeeds.
			_dbHelper.updateBI(new IAPBIModel(model));
    		String json = getIAPJsonData( model.get_tag(), model.get_status(), model.get_product(), model.get_order(), model.get_code(), model.get_message());
            IAPBIRequest biRequest = new IAPBIRequest(json, new Response.Listener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    // The flag that gets set depends on the status the report was sent with.
                    // "start" sets startSync, "purchasing" sets purchasingSync, and any other
                    // status sets resultSync. The updated record is then stored again.
                    if(response){
                    	if("start".equals(status))
                    	{
                    		model.set_startSync(1);
                    	}
                    	else if("purchasing".equals(status))
						{
							model.set_purchasingSync(1);
						}
						else
                    	{
                    		model.set_resultSync(1);
                    	}
                    	
                    	_dbHelper.updateBI(model);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // The shared Volley queue sends the request asynchronously, so the listener above runs
            // later.
            NetworkVolleyManager.getInstance(this).addToRequestQueue(biRequest);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Builds the clientLog envelope: device and user fields at the top level, and the stage
	 * details nested under data.bi_data with bi_type a_iap. putOpt skips null values, so a null
	 * order or message is simply left out.
	 */
	private String getIAPJsonData(String tag, String status, String product, String order, int code, String msg) {
		JSONObject jsonObj = new JSONObject();   
		try {
			JSONObject biJson = new JSONObject();
			biJson.putOpt("bi_type", "a_iap");

			JSONObject dataJson = new JSONObject();
			biJson.putOpt("bi_data", dataJson);

				dataJson.putOpt("tag", tag);
				dataJson.putOpt("status", status);
				dataJson.putOpt("code", code);
				dataJson.putOpt("order", order);
				dataJson.putOpt("msg", msg);
				dataJson.putOpt("product", product);
				dataJson.putOpt("province", DeviceManager.getProvince());
				dataJson.putOpt("v", DeviceManager.nativeClientVersion());

			jsonObj.putOpt("cmd", "clientLog");

			jsonObj.putOpt("userId", String.valueOf(DeviceManager.nativeGetUserID()));
			jsonObj.putOpt("channel", String.valueOf(DeviceManager.nativeGetCurrentPlatform()));

			jsonObj.putOpt("deviceId",DeviceManager.getVendorID());
			jsonObj.putOpt("openId", DeviceManager.getOpenUDID());
			jsonObj.putOpt("systemName", "Android");
			jsonObj.putOpt("systemVer", DeviceManager.getOSVersion());
			jsonObj.putOpt("model", DeviceManager.getDeviceModel());
			jsonObj.putOpt("locale", DeviceManager.getLocal());
			jsonObj.putOpt("clientVer", DeviceManager.getVersionName());
			jsonObj.putOpt("platform", String.valueOf(DeviceManager.nativeGetCurrentPlatform()));

			jsonObj.putOpt("cydia", "0");
			jsonObj.putOpt("auth", "1");
			jsonObj.putOpt("_go_debug", "100");

			jsonObj.putOpt("data", biJson);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, whatever was added before it is still returned.
		return jsonObj.toString();
	}

	// login.
	static public void login(String loginInfo) {
		// Each static entry point checks _instance and does nothing when no activity has been
		// created.
		if (_instance != null) {
			_instance._login(loginInfo);
		}
	}
	
	// logout.
	static public void logout() {
		if (_instance != null) {
			_instance._logout();
		}
	}
	
	// init purchase.
	static public void initPurchase(String initValue) {
		if (_instance != null) {
			_instance._init(initValue);
		}
	}

	// purchase.
	static public void startPurchase(String purchaseData) {
		if (_instance != null) {
			_instance._purchase(purchaseData);
		}
	}
	
	// finish.
	static public void finishPurchase(String finishParameter) {
		if (_instance != null) {
			_instance._finish(finishParameter);
		}
	}
	
	// restore.
	static public void restorePurchase() {
		if (_instance != null) {
			_instance._restore();
		}
	}
	
	// initPlatformIAPWrapper.
	static public void initPlatformIAPWrapper(String initParams) {
		if(_instance != null) {
			_instance._initPlatformIAPWrapper(initParams);
		}
	}
	
	static public void initAdvertisement(final String initParams) {
		if(_instance != null) {
			_instance._initAdvertisementPlatform(initParams);
		}
	}
	
	static public void loadAdvertisement(final String loadParams) {
		if(_instance != null) {
			_instance._loadAdvertisementPlatform(loadParams);
		}
	}
	
	static public void showAdvertisement(final String showParams) {		
		if(_instance != null) {
			_instance._showAdvertisementPlatform(showParams);
		}
	}
	
	static public String isAdvertisementReady(String adPlatform) {
		if(_instance != null) {
			return _instance._isAdvertisementReady(adPlatform);
		}
		
		// With no activity, an empty string is returned in place of the controller's answer.
		return "";
	}

	static public void openAdDebugActivity(String adPlatform) {
		if(_instance != null) {
			_instance._openAdDebugActivity(adPlatform);
		}
	}
	
	/**
	 * One package build takes its answer from the login controller; every other build takes it
	 * from the purchase controller.
	 */
	private boolean _exitGame() {
		if ("com.mfp.jelly.sogousousuo".equals(getPackageName())) {
			return _loginController.exitGame();
		}
		
		return _iapController.exitGame();
	}

	private void _getFriends() {
		_handler.post(new Runnable() {
			public void run() {
				// Reads the package name again instead of using _packageName. Only two package
				// builds have a friend source; others just log a warning.
				String pn = _instance.getPackageName();
				if ("com.jellyblast.cmcm".equals(pn)) {
					try {
						Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
						Method m1 = facebookClass.getMethod("getInstance");
						Object o = m1.invoke(null);
						Method m2 = facebookClass.getMethod("getFriends");
						m2.invoke(o);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if ("com.mfp.jelly.qihoo".equals(pn)) {
					_loginController.getFriends();
				} else {
					Log.w("getFriends", "cannot call getFriends.packageName="+pn);
				}
			}
		});
		
	}

	@NonNull
	static public String exitGame() {
		// Returns the string true or false rather than a boolean, and false when no activity
		// exists. Unlike most bridge calls, it runs synchronously.
		String result = "false";
		if (_instance != null) {
			if (_instance._exitGame()) {
				result = "true";
			}
		}
		
		return result;
	}

	
	static void onInitComplete(int payChannel, int result) {
		String strInitResult = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("payChannel", payChannel);
			jsonObject.put("initResult", result);
			strInitResult = jsonObject.toString();
		}catch (Exception e){
			e.printStackTrace();
			// The fallback text keeps the same two fields, so native code sees the same shape
			// either way.
			strInitResult = "{\"payChannel\":" + payChannel + ",\"initResult\":" + result + "}";
		}
		
		DeviceManager.nativeCall("IAP_INIT", strInitResult);
	}
    
	static void onUpdateProducts(String productJson) {
        // Product JSON from the controller reaches native code unchanged.
        DeviceManager.nativeCall("UpdatePurchaseDataAction", productJson);
    }

	static void onPurchaseComplete(String resultJsonData) {
		DeviceManager.nativeCall("purchaseAction", resultJsonData);
	}

	private static void onCallbackAdvertisementResult(String jsonData) {
		DeviceManager.nativeCall("videoAdAction", jsonData);
	}

	public static void getFriends() {
		if (_instance != null) {
			_instance._getFriends();
		}
	}

	public static void initPush(){
		if (_instance != null) {
			_instance._initPush();
		}
	}

	public static void initStatistic(){
		if (_instance != null) {
			_instance._initStatistic();
		}
	}

	public static void checkUpdate(){
		if (_instance != null) {
			_instance._checkUpdate();
		}
	}

	public static ControllerActivity getInstance(){
		return _instance;
	}

	public static void initDelegate(final Intent intent, final Activity activity){
		if (_instance != null) {
			_instance._initDelegate(intent,activity);
		}
	}

	/**
	 * Hands an outside intent and activity to the purchase controller on the UI thread.
	 */
	private void _initDelegate(final Intent intent, final Activity activity){
		_handler.post(new Runnable() {
			public void run() {
				_iapController.onDelegate(intent,activity);
			}
		});
	}

	public void openBBS(){
		// These instance methods check the static _instance, then use this activity's own login
		// controller.
		if(_instance != null){
			_loginController.openBBS();
		}
	}

	public void startUpdate() {
		if(_instance != null) {
			_loginController.startUpdate();
		}
	}

	public void downloadYYB() {
		if(_instance != null) {
			_loginController.downloadYYB();
		}
	}

	public void showDiffDialog() {
		if(_instance != null) {
			_loginController.showDiffDialog();
		}
	}
	
	protected List<String> _checkPermission(List<String> permissionsList) {
		// Without a helper, the input list is returned unchanged, as if every permission still
		// needed asking for.
		if (_permissionHelper != null) {
			return _permissionHelper.checkPermission(permissionsList);
		}
		return permissionsList;
	}

	protected void _requestPermission(final List<String> permissionsNeeded) {
		// If the helper or handler is missing, the listener is called at once with
		// RESULT_CODE_FAIL, so native code still receives an androidPermissionResult.
		if (_permissionHelper != null && _handler != null) {
			_handler.post(new Runnable() {
				public void run() {
					_permissionHelper.requestPermission(permissionsNeeded);
				}
			});
		}else {
			_requestPermissionListener.requestComplete(PermissionHelper.RESULT_CODE_FAIL, "permissionHelper is null!");
		}
	}

	public static List<String> checkPermission(List<String> permissionsList){
		// Returns the input list unchanged when no activity exists.
		if (_instance != null) {
			return _instance._checkPermission(permissionsList);
		}
		return permissionsList;
    }

    public static void requestPermission(List<String> permissionsNeeded) {
    	if (_instance != null) {
    		_instance._requestPermission(permissionsNeeded);
    	}
    }
}
