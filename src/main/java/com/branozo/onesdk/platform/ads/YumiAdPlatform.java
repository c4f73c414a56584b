/*
 * Wraps the Yumi media ad SDK behind AdvertisementPlatform. init reads the media id from its first
 * argument, builds the YumiMedia object, registers callbacks and requests an ad at once. isReady
 * and show then rely on that request, because load does nothing. onDestroy releases the SDK
 * object. Of the SDK callbacks, only the incentive callback reaches platformListener; the rest
 * only log.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.PlatformClassChecker;
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiAdPlatform extends AdvertisementPlatform {
	/**
	 * Starts empty and is only replaced when init receives at least one argument.
	 */
	private String mediaId = "";
	
	/**
	 * Stays null until init gets a non-empty media id, so every use checks for null first.
	 */
	private YumiMedia yumiMedia = null;
	
	public YumiAdPlatform(Activity activity, AdvertisementListener listener) {
		super(activity, listener);
	}
	
	@Override
	protected void init(String...params) {
		super.init(params);
		// A second init call returns here, so it never builds a second YumiMedia or registers a
		// second listener.
		if (inited) {
			Log.w("YumiPlatform", "It had inited!");
			return;
		}
		
		// With no arguments, mediaId keeps its earlier value, which is "" on a fresh instance, and
		// the else branch below reports init failure.
		if (params.length >= 1) {
			mediaId = params[0];
		}
		
		if (!TextUtils.isEmpty(mediaId)) {
			yumiMedia = new YumiMedia(activity, mediaId);
			
			// Sets the Samsung channel only when that payment class is present on the classpath.
			if (PlatformClassChecker.isClassAvailable("com.samsung.sdk.main.IAppPay")) {
				yumiMedia.setChannelID("Samsung");
			}
			
			inited = true;
			
			yumiMedia.setMediaEventListner(new IYumiMediaListener() {

				@Override
				public void onMediaClosed() {
					Log.e("YumiPlatform", "onMediaClosed");
				}

				@Override
				public void onMediaClicked() {
					Log.e("YumiPlatform", "onMediaClicked");
				}

				@Override
				public void onMediaExposure() {
					Log.e("YumiPlatform", "onMediaExposure");
				}

				@Override
				public void onMediaIncentived() {
					// Reports a successful show to the host. Closing, clicking and exposure are
					// only logged.
					platformListener.onShowResult(true, PlatformEnum.Yumiad.getPlatform());
					Log.e("YumiPlatform", "onMediaIncentived");
				}
			});
			
			// Starts fetching the ad right after setup, since load is empty and isReady depends on
			// this request.
			yumiMedia.requestYumiMedia();
		} else {
			platformListener.onInitResult(false, PlatformEnum.Yumiad.getPlatform());
		}
	}
	
	@Override
	protected boolean isReady() {
		// Stays false until init has built the media object and the SDK reports it as prepared.
		return yumiMedia != null && yumiMedia.isMediaPrepared();
	}
	
	@Override
	protected void load(String... params) {
	}
	
	@Override
	protected void show(String... params) {
		// When the ad is not ready, show does nothing and sends no callback.
		if (isReady()) {
			yumiMedia.showMedia();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (yumiMedia != null) {
			yumiMedia.onDestory();
		}
	}

}
