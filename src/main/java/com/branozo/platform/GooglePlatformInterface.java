/*
 * Fetches the Google advertising ID on a background thread and stores it, along with tracking
 * flags, in BIManager. The singleton keeps the Context from the first getInstance call and ignores
 * later ones. init and callAdvertisingID start a fetch; callAdvertisingID returns the cached value
 * at once, so the first call gets an empty string and a call after a failed fetch gets null.
 */
package com.branozo.platform;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.branozo.onesdk.bi.BIManager;

import java.io.IOException;

public class GooglePlatformInterface {
	//-------------------------
	// Const.
	//-------------------------
	private static final String TAG = "GooglePlatformInterface";
	
	//-------------------------
	// Members.
	//-------------------------
	private static GooglePlatformInterface _instance = null;
	private static volatile String _advertisingID = "";
	private Context _context = null;
	/**
	 * Set while a fetch thread runs so repeated calls do not start a second one.
	 */
	private volatile boolean _isGettingAdvertisingID = false;
	
	//-------------------------
	// Functions for Singleton.
	//-------------------------
	private GooglePlatformInterface(Context context){
		_context = context;
	}

	public static GooglePlatformInterface getInstance(Context context) {
		if (_instance == null) {
			_instance = new GooglePlatformInterface(context);
		}
		return _instance;
	}
	
	public static String callAdvertisingID(){
		if(_instance != null){
			_instance.fetchAdvertisingID();
			return _advertisingID;
		}
		else{
			return _advertisingID;
		}
	}
	
	public void init(){
		fetchAdvertisingID();
	}
	
	/**
	 * synchronized makes the flag check-and-set atomic between callers; the thread itself runs
	 * outside the lock.
	 */
	private synchronized void fetchAdvertisingID() {
		if(_isGettingAdvertisingID)return;
		_isGettingAdvertisingID = true;
		new Thread(new Runnable() {
			public void run() {
				BIManager.getInstance().init(_context);
				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(_context);
				} catch (IOException e) {
					// Unrecoverable error connecting to Google Play services (e.g.,
					// the old version of the service doesn't support getting AdvertisingId).
					Log.i(TAG, "Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).");
				} catch (GooglePlayServicesNotAvailableException e) {
					// Google Play services is not available entirely.
					Log.i(TAG, "Google Play services is not available entirely.");
				}catch (Exception e){
					Log.i(TAG, e.toString());
				}
				// Cleared before the results are stored, so a new fetch may start while BIManager
				// is being updated.
				_isGettingAdvertisingID = false;
				if(adInfo != null){
					_advertisingID = adInfo.getId();
					// Stored as "1" when the user has limited ad tracking, else "0".
					final String limitTracking = (adInfo.isLimitAdTrackingEnabled() ? "1" : "0");
					BIManager.getInstance().setStringForKey("onesdk.tracking.enable", "1");
					BIManager.getInstance().setStringForKey("onesdk.tracking.limited", limitTracking);
					BIManager.getInstance().setStringForKey("onesdk.google.id", _advertisingID);
					return;
				}
				else{
					BIManager.getInstance().setStringForKey("onesdk.tracking.enable", "0");
					// null, not empty, marks a failed fetch for callers of callAdvertisingID.
					_advertisingID = null;
					_isGettingAdvertisingID = false;
					return;
				}
			}
		}).start();
	}
}
