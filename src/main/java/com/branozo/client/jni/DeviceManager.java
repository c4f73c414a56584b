/*
 * Exposes device, network, storage, permission and app-launch helpers as static methods, mostly
 * returning strings such as "1"/"0" or "" so the Cocos2d-JS layer can read them through JNI.
 * Nearly every method takes its Context from ControllerActivity.getContext(), so that context must
 * be set before any call. Optional platform classes are reached by name through reflection; a
 * missing class or method is printed and the method falls back to a default value. UI work is
 * posted with runOnUiThread. The QR scan reports its outcome later through nativeCall rather than
 * as a return value. The cached package name in _packageName picks the per-package branches.
 */
package com.branozo.client.jni;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.jelly.ControllerActivity;
import com.branozo.jelly.JellySplashProxyHelper;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.platform.qrcode.CodeScanListener;
import com.branozo.onesdk.platform.qrcode.QrCodeScanUtil;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.MD5Util;
import com.branozo.onesdk.utils.ScreenAdaptationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供Cocos2d-JS调用的Android手机设备相关度工具类
 * 有些方法是游戏主页面提供的功能，这里提供了代理方法
 */
@SuppressLint("DefaultLocale")
public class DeviceManager {
	private static final int FEATURE_GROOVE = 32;
	private static final int FEATURE_ROUND = 8;
	public static final String TAG = "DeviceManager";
	static final String UUID_KEY = "jelly_uuid";
	private static Class<?> clazz = null;
	private static Method method = null;

	/**
	 * 调用原生方法
	 * @param action 协议号
	 * @param json 参数，Json格式
	 */
	public static void nativeCall(String action, String json) {
		// 需要考虑线程处理
		// 交给jni java端自行处理
		nativeCallAction(action, json);
	}
	private static native void nativeCallAction(String action, String json);

	/**
	 * Each of these is declared here and implemented in native code through JNI; the Java side has
	 * no body for them.
	 */
	public static native String nativeClientVersion();
	public static native String nativeGateway();
	public static native String nativeGetUserName();
	public static native int nativeGetUserID();
	public static native int nativeGetCurrentPlatform();
	public static native int nativeGetUserLevel();


	/**
	 * Empty body, so calling it has no effect; the class needs no setup beyond ControllerActivity
	 * having a context.
	 */
	public static void init(){
	}

	/**
	 * Lazily filled cache of the app's package name, read only through get_packageName.
	 */
	private static String _packageName = null;

	/**
	 * Fills the cache on first use and again whenever it is still null or empty, so an early call
	 * before the context exists throws instead of caching a bad value.
	 */
	private static String get_packageName(){
		if (TextUtils.isEmpty(_packageName)){
			_packageName = ControllerActivity.getContext().getPackageName();
		}
		return _packageName;
	}

	/**
	 * Starts the launcher activity of the package and class named in the code as a new task; if
	 * that app is absent, the exception is printed and nothing else happens.
	 */
	public static void gotoWechat(){
		try{
			Intent intent=new Intent();
			ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			ControllerActivity.getContext().startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "1" only when one of the three package-name branches ran to its end without an
	 * exception, and "0" otherwise, including for any other package.
	 */
	public static String gotoGameCenter(){
		String result = "0";

		try {
			// The first branch also requires another package to be installed; the first two reach
			// a platform manager singleton by reflection and call its launchGameCenter.
			if ("com.mfp.jelly.oppo".equals(get_packageName())) {
				if (isAppInstalled("com.nearme.gamecenter").equals("1")) {
					Class<?> clazz = Class.forName("com.mfp.jelly.oppo.OppoPlatformManager");
					Method method = clazz.getMethod("getInstance");
					Object object = method.invoke(null);
					method = clazz.getMethod("launchGameCenter");
					method.invoke(object);
					result = "1";
				}
			} else if ("com.mfp.jelly.vivo".equals(get_packageName())) {
				Class<?> clazz = Class.forName("com.mfp.jelly.vivo.VivoPlatformManager");
				Method method = clazz.getMethod("getInstance");
				Object object = method.invoke(null);
				method = clazz.getMethod("launchGameCenter");
				method.invoke(object);
				result = "1";
			} else if ("com.mfp.jelly.jinli".equals(get_packageName())) {
				// The third branch fires an implicit action with extras instead of reflection; if
				// no activity handles it, startActivity throws and the result stays "0".
				Intent intent = new Intent();
				intent.setAction("gn.com.android.gamehall.action.HOME");
				intent.putExtra("from", "BingoGlops");
				intent.putExtra("source", "BingoGlops_GNGameHall_Privilege");
				intent.putExtra("packageName", get_packageName());
				ControllerActivity.getContext().startActivity(intent);
				result = "1";
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	@RequiresApi(api = Build.VERSION_CODES.ECLAIR)
	public static String isIphoneX(){
		String result = "0";
		try {
			boolean isX = ScreenAdaptationUtil.isHuaweiSupport()
					|| ScreenAdaptationUtil.isOppoSupport(ControllerActivity.getContext())
					|| ScreenAdaptationUtil.isVivoSupport();
			if (isX) {
				result = "1";
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}

	public static String getIP() {
		return getIPAddress(true);
	}

	/**
	 * Walks every interface and address in enumeration order and returns the first non-loopback
	 * address of the requested family. A colon marks IPv6. For IPv6, the zone after '%' is cut and
	 * the rest uppercased, e.g. "fe80::1%wlan0" becomes "FE80::1". No match or any exception gives
	 * "".
	 */
	public static String getIPAddress(boolean useIPv4) {
		String ip = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (addr.isLoopbackAddress()) {
						continue;
					}
					String sAddr = addr.getHostAddress();
					boolean isIPv4 = sAddr.indexOf(':') < 0;

					if (useIPv4) {
						if (isIPv4) {
							return sAddr;
						}
					} else {
						if (!isIPv4) {
							int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
							return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return ip;
	}

	public static String getICCID(){
		return AndroidUtil.getICCID(ControllerActivity.getContext());
	}

	/**
	 * Reads a code from fixed positions of the ICCID, chosen by its first six characters; a null
	 * ICCID, one of 12 or fewer characters, or an unlisted prefix gives "0".
	 */
	public static String getProvince(){
		String pid = "0";
	    String ccid = getICCID();
	    if (ccid == null || ccid.length() <= 12){
	    	return pid;
	    }
		
	    String code = ccid.substring(0, 6);

	    if (code.equalsIgnoreCase("898600") || code.equalsIgnoreCase("898602")){
	    	// For ICCID "89860012345678901234", the prefix is "898600" and substring(8, 10) yields
	    	// "34"; the other prefixes take two or three characters starting at index 9.
	    	pid = ccid.substring(8, 10);
	    } else if (code.equalsIgnoreCase("898601")){
	    	pid = ccid.substring(9, 11);
	    } else if (code.equalsIgnoreCase("898603")){
	    	pid = ccid.substring(9, 12);
	    }
	    
	    return pid;
	}

	/**
	 * Always returns an empty string.
	 */
	public static String getTel(){
		return "";
	}

	/**
	 * Same value as getIMEI, so both identifiers change together.
	 */
	public static String getOpenUDID() {
		return getIMEI();
	}

	/**
	 * iOS end vendorID of UIDevice. Android end androidID of AndroidUtil.
	 */
	public static String getVendorID() {
		return AndroidUtil.getAndroidID(ControllerActivity.getContext());
	}

	/**
	 * GOOGLE广告标识符,广告标识符(若APP使用了Google Advertising ID 须增加该标识字段并采用明文格式。)
	 */
	public static String callAdvertisingID() {
		// Only the package named in the check calls the platform class by reflection; every other
		// package, or any failure, returns "".
		String googleADid = "";
		if ("com.jellyblast.cmcm".equals(get_packageName())) {
			try {
				Class<?> googleClass = Class.forName("com.branozo.platform.GooglePlatformInterface");
				Method m1 = googleClass.getMethod("callAdvertisingID");
				googleADid = (String) m1.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return googleADid;
	}

	/**
	 * SIM体的运营商注册国家代码,MCC + MNC
	 * MCC：mobile country code，移动国家代码（中国的为460）；
	 * MNC：Mobile Network Code，移动网络号码（中国移动为00 02 07，中国联通为01 06，中国电信为03 05）；
	 *
	 * @return 移动国家代码
	 */
	public static String getMCC() {
		// With an operator string "12345", the MCC is the first three characters, "123"; shorter
		// or null input gives "".
		String SimOperator = AndroidUtil.getSimOperator(ControllerActivity.getContext());
		if (SimOperator != null && SimOperator.length() >= 3) {
			//SimOperator length must >= 3, First 3 numbers is mcc.
			StringBuilder mcc = new StringBuilder();
			mcc.append(SimOperator, 0, 3);
			return mcc.toString();
		}
		return "";
	}

	/**
	 * 获取移动网络号码
	 * MCC：mobile country code，移动国家代码（中国的为460）；
	 * MNC：Mobile Network Code，移动网络号码（中国移动为00 02 07，中国联通为01 06，中国电信为03 05）；
	 *
	 * @return 移动网络号码
	 */
	public static String getMNC() {
		// With "12345", the MNC is everything after the third character, "45"; a string of exactly
		// three characters gives "".
		String SimOperator = AndroidUtil.getSimOperator(ControllerActivity.getContext());
		if (SimOperator != null && SimOperator.length() >= 3) {
			//SimOperator length must >= 3, mnc start the 4th number
			StringBuilder mnc = new StringBuilder();
			mnc.append(SimOperator, 3, SimOperator.length());
			return mnc.toString();
		}
		return "";
	}

	/**
	 * Remaps AndroidUtil's code: 0 becomes "2", 1 stays "1", and anything else becomes "0".
	 */
	public static String getNetworkStatus() {
		int networkStatus = AndroidUtil.getNetworkStatus(ControllerActivity.getContext());
		if (networkStatus == 0) {
			return "2";
		} else if (networkStatus == 1) {
			return "1";
		} else {
			return "0";
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connManager = (ConnectivityManager) ControllerActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// True only when an active network exists and is both available and connected or
		// connecting; a missing active network gives false.
		return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting();
	}

	/**
	 * Defaults to "1", and becomes "2" or "3" when the first or second AndroidUtil operator check
	 * accepts the SIM operator string, in that order.
	 */
	public static String getISPCode() {
		int result = 1;
		String simOp = AndroidUtil.getSimOperator(ControllerActivity.getContext());
		if (AndroidUtil.isChinaUnicom(simOp)) {
			result = 2;
		} else if (AndroidUtil.isChinaTelecom(simOp)) {
			result = 3;
		}

		return String.valueOf(result);
	}

	public static String getName() {
		// 获取用户名
		return Build.USER;
	}

	public static String getLocal() {
		// 获取本地语言信息
		return Locale.getDefault().toString();
	}

	/**
	 * Same value as getLocal, the default locale's toString form such as language plus country.
	 */
	public static String getLanguage() {
		return Locale.getDefault().toString();
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		// 手机设备型号信息
		return Build.MODEL;
	}

	/**
	 * Looks up the interface "eth1" first and falls back to "wlan0"; neither present gives "".
	 */
	public static String getMacInfo() {
		String macAddress;
		StringBuffer buf = new StringBuffer();
		try {
			NetworkInterface networkInterface = null;
			networkInterface = NetworkInterface.getByName("eth1");
			if (networkInterface == null) {
				networkInterface = NetworkInterface.getByName("wlan0");
			}

			if (networkInterface == null) {
				return "";
			}
			byte[] addr = networkInterface.getHardwareAddress();
			// Each byte becomes two uppercase hex digits plus a colon, and the trailing colon is
			// removed. A null hardware address throws here and ends in the catch with "".
			for (byte b : addr) {
				buf.append(String.format("%02X:", b));
			}
			if (buf.length() > 0) {
				buf.deleteCharAt(buf.length() - 1);
			}
			macAddress = buf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		if (!TextUtils.isEmpty(macAddress)) {
			// Strips colons and lowercases, so "0A:1B:2C:3D:4E:5F" ends as "0a1b2c3d4e5f".
			macAddress = macAddress.replace(":", "").toLowerCase();
		}
		return macAddress;
	}

	public static String getProxy() {
		// Reads the JVM proxy properties and returns "host:port" only when both are non-empty,
		// otherwise "".
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
			return "";
		} else {
			return host + ":" + port;
		}
	}

	public static String getIMEI() {
		return AndroidUtil.getIMEI(ControllerActivity.getContext());
	}

	public static String getCarrier() {
		TelephonyManager tManager = (TelephonyManager) ControllerActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tManager != null) {
			return tManager.getNetworkOperatorName();
		}
		// The fallback string is returned only when no telephony service is available.
		return "MFP-carrier";
	}

	/**
	 * 获取是指Wlanmac信息
	 */
	protected static String getWifiMacAddress() {
		// Returns the Wi-Fi MAC with colons and dots removed. When no connection info or MAC is
		// available, it returns the MD5 of a fresh random UUID instead, so that value differs on
		// every call; an MD5 failure gives "".
		WifiManager manager = (WifiManager) ControllerActivity.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = manager.getConnectionInfo();
		if (wifiInfo == null || wifiInfo.getMacAddress() == null) {
			String MAC = "";
			try {
				MAC = MD5Util.MD5Encode(UUID.randomUUID().toString());
			} catch (Exception e) {
			}
			return MAC;
		}
		return wifiInfo.getMacAddress().replace(":", "").replace(".", "");
	}

	public static String getExternalStoragePublicDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	}

	/**
	 * Gives the external storage root plus "/<package name>" only when external storage is
	 * mounted, otherwise "".
	 */
	public static String getStorageDirectoryPKGName() {
		String path = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
			path += "/" + ControllerActivity.getContext().getPackageName();
		}
		return path;
	}

	public static String sendMail(String mailInfo) {
		if(!TextUtils.isEmpty(mailInfo)){
			String[] mailInfos = mailInfo.split("##");
			if (mailInfos.length >= 3) {
				Intent data = new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:" + mailInfos[0]));
				data.putExtra(Intent.EXTRA_SUBJECT, mailInfos[1]);
				data.putExtra(Intent.EXTRA_TEXT, mailInfos[2]);
				if (isIntentAvailable(ControllerActivity.getContext(), data)) {
					ControllerActivity.getContext().startActivity(data);
					return "true";
				}
			}
		}
		return "false";
	}

	/**
	 * Prefers the stock browser component; if that does not resolve, it falls back to any
	 * ACTION_VIEW handler. Failures are printed, and the return is always "".
	 */
	public static String openUrl(String url) {
		try{
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			it.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
			if(isIntentAvailable(ControllerActivity.getContext(), it)) {
				ControllerActivity.getContext().startActivity(it);
			}else{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
				ControllerActivity.getContext().startActivity(browserIntent);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Opens the in-store deep link when the store package is installed at or above the fixed
	 * version code. Otherwise it opens the web URL, in the stock browser if available or else in
	 * any viewer.
	 */
	public static void openHWUrl(){
		String packageName = "com.huawei.appmarket";
		int versionCode = 70203300;
		String uriPath = "hiapp://com.huawei.appmarket?activityName=activityUri|appdetail.activity&params={\"params\":[{\"name\":\"uri\",\"type\":\"String\",\"value\":\"app|C10836629\"}]}&channelId=4017216";
		String uriMarketPath = "http://a.vmall.com/appdl/C27162";
		if (checkApkExist(ControllerActivity.getContext(), packageName) && getVersionCode(ControllerActivity.getContext(), packageName) >= versionCode) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uriPath));
			ControllerActivity.getContext().startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(uriMarketPath));
			intent.setComponent(new ComponentName("com.android.browser","com.android.browser.BrowserActivity"));
			if(isIntentAvailable(ControllerActivity.getContext(), intent)) {
				ControllerActivity.getContext().startActivity(intent);
			}else{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(uriMarketPath));
				ControllerActivity.getContext().startActivity(browserIntent);
			}
		}

	}

	/**
	 * GET_UNINSTALLED_PACKAGES makes the lookup also find packages that were removed but whose
	 * data is kept; only a name-not-found result gives false.
	 */
	private static boolean checkApkExist(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns 0 when the package is not found, which is always below the threshold in openHWUrl.
	 */
	private static int getVersionCode(Context context, String packageName) {
		int versionCode = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String openAppUrl(String packageName) {
		// AndroidUtil.openApp holds the lookup: the package's launcher, else the first installed
		// package that matches it by name or prefix and has a launcher activity.
		return AndroidUtil.openApp(ControllerActivity.getContext(), packageName) ? "1" : "0";
	}

	/**
	 * Prefixes the argument with the app scheme and starts it only if some activity resolves the
	 * URI; always returns "".
	 */
	public static String startMiGameActivity(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("migamecenter://opendlg/" + url));
		if (isIntentAvailable(ControllerActivity.getContext(), intent)) {
			try {
				ControllerActivity.getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * True when at least one activity matches the intent. Callers use it so startActivity is not
	 * reached for an unresolvable intent.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		return list.size() > 0;
	}

	/**
	 * The result of delete is ignored, so "" comes back whether or not the file was removed.
	 */
	public static String removeFile(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		return "";
	}

	/**
	 * 隐藏 splash 画面
	 */
	public static void hideSplash() {
		JellySplashProxyHelper.getInstance().hideSplash();
	}
	/**
	 * 结束游戏
	 */
	public static void exit() {
		// The session log is recorded first because killProcess ends the process right after the
		// activity is finished, and nothing queued afterwards runs.
		BIManager.getInstance().recordSessionLog(false);
		((Activity) ControllerActivity.getContext()).finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 强制退出游戏
	 */
	public static void exitGame() {
		// Does nothing when the context is null or not an Activity; otherwise the exit runs on the
		// UI thread. The next several methods use the same guard.
		if (ControllerActivity.getContext() != null && ControllerActivity.getContext() instanceof Activity) {
			Activity activity = (Activity) ControllerActivity.getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ControllerActivity.exitGame();
				}
			});
		}
	}

	/**
	 * 显示不同登录
	 */
	public static void showDiffLogin() {
		if (ControllerActivity.getContext() != null && ControllerActivity.getContext() instanceof Activity) {
			Activity activity = (Activity) ControllerActivity.getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ControllerActivity.getInstance().showDiffDialog();
				}
			});
		}
	}

	/**
	 * 打开论坛
	 */
	public static void openBBS() {
		if (ControllerActivity.getContext() != null && ControllerActivity.getContext() instanceof Activity) {
			Activity activity = (Activity) ControllerActivity.getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ControllerActivity.getInstance().openBBS();
				}
			});
		}
	}

	/**
	 * 更新软件
	 */
	public static void startUpdate() {
		if (ControllerActivity.getContext() != null && ControllerActivity.getContext() instanceof Activity) {
			Activity activity = (Activity) ControllerActivity.getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ControllerActivity.getInstance().startUpdate();
				}
			});
		}
	}
	/**
	 * 下载应用宝内容
	 */
	public static void downloadYYB() {
		if (ControllerActivity.getContext() != null && ControllerActivity.getContext() instanceof Activity) {
			Activity activity = (Activity) ControllerActivity.getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ControllerActivity.getInstance().downloadYYB();
				}
			});
		}
	}

	/**
	 * 更多游戏
	 */
	public static void moreGame() {
		if (ControllerActivity.getContext() != null && ControllerActivity.getContext() instanceof Activity) {
			Activity activity = (Activity) ControllerActivity.getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AndroidUtil.moreGame((Activity) ControllerActivity.getContext());
				}
			});
		}
	}
	/**
	 * 扫描二维码 返回值 resultCode : 0取消 1失败 -1成功
	 */
	public static String scanQrCode(String scanStr) {
		// Returns "" at once; the scan result arrives later through nativeCall with action
		// "QrcodeAction" and JSON {"status", "data"}.
		if (ControllerActivity.getContext() != null && ControllerActivity.getContext() instanceof Activity) {
			Activity activity = (Activity) ControllerActivity.getContext();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					QrCodeScanUtil.scan(activity, new CodeScanListener() {
						@Override
						public boolean scanComplete(int code, String resultMsg) {
							int resultCode;
							String data = "";
							// Maps scanner codes: 1 gives status -1 with the scanned text, 0 gives
							// status 0, and any other code gives status 1 with a toast of the
							// message.
							if (code == 1) {
								resultCode = -1;
								data = resultMsg;
							} else if (code == 0) {
								resultCode = 0;
							} else {
								resultCode = 1;
								Toast.makeText(activity, resultMsg, Toast.LENGTH_LONG).show();
								// Code -1 shows the toast but returns before any nativeCall, so
								// the script side receives no callback for it.
								if (code == -1) {
									return true;
								}
							}

							String result;
							try{
								JSONObject jsonObject = new JSONObject();
								jsonObject.putOpt("status", resultCode);
								jsonObject.putOpt("data", data);
								result = jsonObject.toString();
							} catch (JSONException e){
								e.printStackTrace();
								// Fallback JSON is built by hand with the same two fields if
								// JSONObject fails.
								result = "{\"status\":" + resultCode + ",\"data\":\"" + data + "\"}";
							}
							nativeCall("QrcodeAction", result);
							return true;
						}
					});
				}
			});
		}
		return "";
	}

	/**
	 * Uses elapsedRealtime, which keeps counting in deep sleep; integer division truncates, so
	 * 12345 ms gives "12".
	 */
	public static String getCpuTime() {
		// 开机以来的秒数
		long cpuTime = SystemClock.elapsedRealtime() / 1000;
		return cpuTime + "";
	}

	public static String getPackagePath() {
		return ControllerActivity.getContext().getPackageCodePath();
	}

	/**
	 * Only the package named in the check asks the billing class by reflection; a false answer or
	 * any failure gives "0". Every other package gets "1".
	 */
	public static String isMusicEnabled() {
		if ("com.mfp.jelly.andgame".equals(get_packageName())) {
			boolean result = false;
			try {
				Class<?> clazz = Class.forName("cn.cmgame.billing.api.GameInterface");
				Method method = clazz.getDeclaredMethod("isMusicEnabled");
				result = (boolean)method.invoke(null);
			} catch (Exception e){
				e.printStackTrace();
			}
			if (!result){
				return "0";
			}
		}

		return "1";
	}

	public static String getClipboardValue() {
		return AndroidUtil.getClipboardValue();
	}

	public static String setClipboardValue(String content) {
		// The value is set only when the context is an Activity; the return is always "".
		if (ControllerActivity.getContext() != null && ControllerActivity.getContext() instanceof Activity) {
			Activity activity = (Activity) ControllerActivity.getContext();
			AndroidUtil.setClipboardValue(activity, content);
		}
		return "";
	}


	/**
	 * This and the next four methods share one pattern: getInstance on the platform manager class
	 * named in the code, then a single named method with the arguments. Any missing class, method
	 * or thrown error is only printed.
	 */
	public static void sendInviteRequest(String inviteUrl) {
		try {
			Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
			Method m1 = facebookClass.getMethod("getInstance");
			Object o = m1.invoke(null);
			Method m2 = facebookClass.getMethod("inviteFriend", String.class);
			m2.invoke(o, inviteUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendShareContentRequest(String link, String name, String caption, String description, String pictureUrl) {
		try {
			Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
			Method m1 = facebookClass.getMethod("getInstance");
			Object o = m1.invoke(null);
			Method m2 = facebookClass.getMethod("shareContent", String.class, String.class, String.class, String.class, String.class);
			m2.invoke(o, link, name, caption, description, pictureUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendPhoto(String photoPath) {
		try {
			Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
			Method m1 = facebookClass.getMethod("getInstance");
			Object o = m1.invoke(null);
			Method m2 = facebookClass.getMethod("shareImage", String.class);
			m2.invoke(o, photoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openFacebookFansPage(String fansID) {
		try {
			Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
			Method m1 = facebookClass.getMethod("getInstance");
			Object o = m1.invoke(null);
			Method m2 = facebookClass.getMethod("openFacebookFansPage", String.class);
			m2.invoke(o, fansID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openFacebookGroupPage(String groupID) {
		try {
			Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
			Method m1 = facebookClass.getMethod("getInstance");
			Object o = m1.invoke(null);
			Method m2 = facebookClass.getMethod("openFacebookGroupPage", String.class);
			m2.invoke(o, groupID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String logFacebookEvents(String logParamsJson) {
		try {
			Class<?> facebookClass = Class.forName("com.branozo.platform.FacebookPlatformManager");
			Method m1 = facebookClass.getMethod("getInstance");
			Object o = m1.invoke(null);
			Method m2 = facebookClass.getMethod("logFBEvent", String.class);
			m2.invoke(o, logParamsJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Searches a lowercased copy for the marker but cuts from the original, so the package keeps
	 * its case. Index plus 11, the marker's length, starts right after "id=". For
	 * "…/Details?id=Com.Foo" the package is "Com.Foo". Anything after it, such as "&hl=en", stays
	 * attached.
	 */
	public static void openDownloadUrl(String stringUrl){
		String str = stringUrl.toLowerCase();

		if (str.contains("details?id=")) {
			int index = str.indexOf("details?id=");
			String appPackageName = stringUrl.substring(index + 11);

			try {
				// A null launch intent is turned into ActivityNotFoundException so it shares the
				// same fallback as a failed start: opening the web store URL through openUrl.
				Intent intent = ControllerActivity.getContext().getPackageManager().getLaunchIntentForPackage("com.android.vending");
				if (intent == null) {
					throw new ActivityNotFoundException();
				}
				ComponentName cn = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
				intent.setComponent(cn);
				intent.setData(Uri.parse("market://details?id=" + appPackageName));
				ControllerActivity.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				openUrl("http://play.google.com/store/apps/details?id=" + appPackageName);
			}
		} else {
			openUrl(stringUrl);
		}
	}

	/**
	 * Falls back to "1.0.0" only when the package is not found; otherwise it returns versionName
	 * as the package reports it.
	 */
	public static String getVersionName() {
		String version = "1.0.0";
		try {
			PackageInfo pInfo = ControllerActivity.getContext().getPackageManager().getPackageInfo(ControllerActivity.getContext().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getManufacture() {
		return Build.MANUFACTURER;
	}

	// ============================ Other methods =========================
	public static String ToString() {
		String result = "openUDID=" + getOpenUDID();
		result += "; vendorID=" + getVendorID();
		result += "; networkStatus=" + getNetworkStatus();
		result += "; ispCode=" + getISPCode();
		result += "; name=" + getName();
		result += "; local=" + getLocal();
		result += "; osVersion=" + getOSVersion();
		result += "; deviceModel=" + getDeviceModel();
		result += "; macInfo=" + getMacInfo();
		result += "; proxy=" + getProxy();
		result += "; IMEI=" + getIMEI();
		result += "; carrier=" + getCarrier();
		result += "; wifiMacInfo=" + getWifiMacAddress();
		return result;
	}

	/**
	 * Joins entry names with commas in listFiles order. A missing path, a non-directory or an I/O
	 * error gives "", as does an empty folder.
	 */
	public static String getFileListInFolder(String folderName) {
		File f = new File(folderName);
		File[] files = f.listFiles();
		String filesString = "";
		if (files != null) {
			for (int i = 0; i < files.length; ++i) {
				File file = files[i];
				filesString += file.getName();
				if (i < files.length - 1) {
					filesString += ",";
				}
			}
		}
		return filesString;
	}

	/**
	 * 检测packageName对应的app是否安装
	 */
	public static String isAppInstalled(String packageName) {
		return AndroidUtil.isAppInstalled(ControllerActivity.getContext(), packageName) ? "1" : "0";
	}

	public static String getAppsFlyerUID() {
		String uid = "";
		// Like the next method, this runs only for the package named in the check; any other
		// package gets "" or no action, and reflection failures are printed.
		if ("com.jellyblast.cmcm".equals(ControllerActivity.getContext().getPackageName())) {
			try {
				Class<?> AFClass = Class.forName("com.branozo.platform.AppsFlyerManager");
				Method m1 = AFClass.getMethod("getInstance");
				Object o = m1.invoke(null);
				Method m2 = AFClass.getMethod("getAppsFlyerUID");
				uid = (String) m2.invoke(o);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uid;
	}

	public static void sendInstallEvent(String installData) {
		if ("com.jellyblast.cmcm".equals(ControllerActivity.getContext().getPackageName())) {
			try {
				Class<?> AFClass = Class.forName("com.branozo.platform.AppsFlyerManager");
				Method m1 = AFClass.getMethod("getInstance");
				Object o = m1.invoke(null);
				Method m2 = AFClass.getMethod("trackEventInstall", String.class);
				m2.invoke(o, installData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void registerNotification(String notificationData){
		AndroidUtil.registerNotification(ControllerActivity.getContext(), notificationData);
	}

	public static void cancelNotification(){
		AndroidUtil.cancelNotification(ControllerActivity.getContext());
	}

	public static void getFriends() {
	}

	/**
	 * True when the class loads by name; a ClassNotFoundException gives false, while other loading
	 * errors are not caught here.
	 */
	public static boolean hasClass(String className){
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Uses SUPPORTED_ABIS on Lollipop and later, and the two legacy fields before that. Only the
	 * first entry counts: "0" for the three ARM names or when no ABI is reported, "1" for anything
	 * else, e.g. "x86".
	 */
	public static String isNotArmeabi(){
		String[] abis = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			abis = Build.SUPPORTED_ABIS;
		} else {
			abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
		}

		if (abis == null || abis.length < 1){
			return "0";
		}

		String strFirstAbi = abis[0];

		if ("armeabi-v7a".equals(strFirstAbi) || "armeabi".equals(strFirstAbi) ||
				"arm64-v8a".equals(strFirstAbi)){
			return "0";
		}

		return "1";
	}

	/**
	 * This and the next two setters store the value in BIManager under fixed keys and keep nothing
	 * locally.
	 */
	public static void setWechatId(String unionId){
		BIManager.getInstance().setStringForKey("onesdk.wechat.id", unionId);
	}

	public static void setGameUserId(String userId){
		BIManager.getInstance().setStringForKey("onesdk.game.uid", userId);
	}

	public static void setGameUserLevel(String userLevel){
		BIManager.getInstance().setStringForKey("onesdk.game.level", userLevel);
	}

	public final static String UPGRADE_FILE_KEY = "JELLY_UPGRADE_APK";

	/**
	 * android 升级apk
	 */
	public static String installApk(String filePath){
		// When AndroidUtil reports "0", the file path is saved under UPGRADE_FILE_KEY through
		// Cocos2dxHelper; the install result string is returned unchanged either way.
		String installResult = AndroidUtil.installApp(ControllerActivity.getContext(), filePath);
		if ("0".equals(installResult)){
			Cocos2dxHelper.setStringForKey(UPGRADE_FILE_KEY, filePath);
		}
		return installResult;
	}

	/**
	 * Copies the file into "<external storage>/<package name>/" under the same name, replacing any
	 * existing copy, and returns the new absolute path. A missing source or any exception returns
	 * the original path unchanged, because filePath is reassigned only after the copy completes.
	 */
	private static String copyFileToSDCard(String filePath){
		try{
			File apkFile = new File(filePath);
			if (!apkFile.exists()){
				return filePath;
			}
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
					ControllerActivity.getContext().getPackageName();
			File sdcardDir = new File(dir);
			// mkdir creates only the last directory level, so the external storage root must
			// already exist.
			if (!sdcardDir.exists()){
				sdcardDir.mkdir();
			}

			File targetApkFile = new File(dir + "/" + apkFile.getName());
			if (targetApkFile.exists()){
				targetApkFile.delete();
			}
			InputStream is = new FileInputStream(apkFile);
			OutputStream os = new FileOutputStream(targetApkFile);
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = is.read(buffer)) != -1){
				os.write(buffer, 0, length);
			}

			is.close();
			os.flush();
			os.close();
			filePath = targetApkFile.getAbsolutePath();
		}catch (Exception e){

		}
		return filePath;
	}

	/**
	 * 检查权限
	 * @param permissionNeeded 所需权限 例如 :  android.permission.CAMERA
	 * 							{@link android.Manifest.permission}
	 *	返回没有被授权的权限
	 */
	public static String checkPermission(String permissionNeeded){
		// Null or empty input returns "". Otherwise the comma-separated names go to
		// ControllerActivity.checkPermission, and its returned list is joined back with commas,
		// with no trailing comma.
		if (TextUtils.isEmpty(permissionNeeded)){
			permissionNeeded = "";
		}else {
			String[] permissionArray = permissionNeeded.split(",");
			// split drops trailing empty strings, so input "," yields zero elements and is
			// returned unchanged as ",".
			if (permissionArray.length != 0){
				List<String> permissionNeedList = Arrays.asList(permissionArray);

				List<String> permissionResultList = ControllerActivity.checkPermission(permissionNeedList);
				String resultStr = "";
				for (String permission : permissionResultList) {
					resultStr += permission + ",";
				}
				if (resultStr.endsWith(",")){
					resultStr = resultStr.substring(0, resultStr.length() - 1);
				}

				permissionNeeded = resultStr;
			}
		}

		return permissionNeeded;
	}

	/**
	 * Splits the comma-separated names and hands them to ControllerActivity.requestPermission;
	 * empty input or input such as "," that splits to nothing does nothing, and no result is
	 * returned.
	 */
	public static void requestPermission(String permissionNeeded){
		if (TextUtils.isEmpty(permissionNeeded)){
		}else {
			String[] permissionArray = permissionNeeded.split(",");
			if (permissionArray.length != 0){
				List<String> permissionNeedList = Arrays.asList(permissionArray);

				ControllerActivity.requestPermission(permissionNeedList);
			}
		}
	}
}
