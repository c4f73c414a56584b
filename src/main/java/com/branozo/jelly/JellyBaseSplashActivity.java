/*
 * Shows a splash screen for two seconds while checking that the phone-state permission is granted,
 * then launches the game activity named in the manifest meta-data. onCreate builds the list of
 * missing permissions and starts the animation. When the animation ends, onAnimationEnd either
 * goes on if the list is empty or asks the PermissionHelper. The helper's listener then calls back
 * with success, a retry or a cancel. Permission results from the system and from screens the
 * helper opens are forwarded to the helper, which reports through that listener.
 */
package com.branozo.jelly;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.onesdk.platform.permission.RequestPermissionListener;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class JellyBaseSplashActivity extends Activity implements Animation.AnimationListener {

	private static final String TAG = "JellyBaseSplashActivity";

	/**
	 * Splash length in milliseconds; the end of the animation is what moves the app on.
	 */
	protected final long animationTime = 2000;
	protected String _packageName;
	
	private Resources res;
	
	private PermissionHelper _permissionHelper = null;
	/**
	 * Receives the helper's verdict after each request round: success continues, a settings
	 * failure re-checks and asks again, and a cancel shuts the app down.
	 */
	private RequestPermissionListener _requestPermissionListener = new RequestPermissionListener() {
		
		@Override
		public void requestComplete(final int resultCode, String tips) {
			switch (resultCode) {
				case PermissionHelper.RESULT_CODE_SUCCESS:
					Log.i(TAG, "permission user success");
					// Nothing is missing any more: on as at the end of the splash time.
					_permissionsNeeded.clear();
					onAnimationEnd(null);
					break;
				case PermissionHelper.RESULT_CODE_FAIL_SETTING:
					Log.i(TAG, "permission user fail:" + tips);
					// Keeps only what is still missing, so the next request asks for nothing
					// already granted.
					_permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
					_permissionHelper.requestPermission(_permissionsNeeded);
					break;
				case PermissionHelper.RESULT_CODE_USER_CANCEL:
					Log.i(TAG, "permission user cancel");
					exitGame();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Permissions not yet granted; an empty list is what lets onAnimationEnd start the game.
	 */
	private List<String> _permissionsNeeded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setViewFullScreen();
		_packageName = this.getPackageName();
		_permissionHelper = new PermissionHelper(this, _requestPermissionListener);
		_permissionsNeeded = new ArrayList<String>();
		_permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
		// Replaces the list with the helper's result, which onAnimationEnd treats as the
		// permissions still to ask for.
		_permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
		// Must run after the list and _packageName are set, because the animation's end callback
		// reads them.
		doSplashAnimation();
	}

	// do default splash animation
	protected void doSplashAnimation() {

		res = getResources();
		// Layout and view ids are looked up by name at run time against this package, so the app
		// must hold resources under these exact names.
		setContentView(res.getIdentifier("jellyblast_splash_activity", "layout", _packageName));

		// Alpha goes from 1 to 1, so the logo stays fully visible and the animation only serves as
		// a 2000 ms timer ending in onAnimationEnd.
		AlphaAnimation anima = new AlphaAnimation(1.0f, 1.0f);
		anima.setRepeatMode(Animation.REVERSE);
		anima.setDuration(animationTime);
		anima.setFillAfter(true);
		
		ImageView imageView = (ImageView) findViewById(res.getIdentifier("splash_logo", "id",_packageName));
		
		// Fallback when no splash_logo id exists: the image is taken as the first child of the
		// first RelativeLayout inside id_splash_layout.
		if (imageView == null) {
			LinearLayout layout = (LinearLayout) findViewById(res.getIdentifier("id_splash_layout", "id", _packageName));
			RelativeLayout relativeLayout = (RelativeLayout)layout.getChildAt(0);
			imageView = (ImageView) relativeLayout.getChildAt(0);
		}
		imageView.setAnimation(anima);
		
		anima.setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		// The animation argument is never read, which is why the permission listener can call this
		// with null.
		if (0 == _permissionsNeeded.size()) {
			// Only this one package shows a confirmation dialog first; every other package starts
			// the game straight away.
			if ("com.mfp.jelly.unicom".equals(_packageName)) {
				int layoutId = this.getResources().getIdentifier("custom_diaolog_layout", "layout", this.getPackageName());
				View contenView = LayoutInflater.from(JellyBaseSplashActivity.this).inflate(layoutId, null);
				contenView.setBackgroundColor(Color.parseColor("#00000000"));
				
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				contenView.setLayoutParams(params);
				
				int dialogStyleId = this.getResources().getIdentifier("dialog", "style",this.getPackageName());
				AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(this,dialogStyleId));
				// Not cancelable, so the confirm button is the only way forward from the dialog.
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();

				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				int styleId = this.getResources().getIdentifier(
						"mystyle", "style", this.getPackageName());
				window.setWindowAnimations(styleId);
				
				int transparentId = this.getResources().getIdentifier(
						"transparent", "color", this.getPackageName());
				window.setBackgroundDrawableResource(transparentId);

				int viewId = this.getResources().getIdentifier("btn_confirm",
						"id", this.getPackageName());
				Button btnConfirm = (Button) contenView.findViewById(viewId);
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						startGameActivity();
					}
				});
				dialog.setView(contenView, 0, 0, 0, 0);
				dialog.show();
			} else {
				startGameActivity();
			}
		} else {
			// Skips the request while the helper's own dialog is showing, so a second round is not
			// stacked on top of it.
			if (_permissionHelper != null && !_permissionHelper.getIsAlertDialogOn())
				_permissionHelper.requestPermission(_permissionsNeeded);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void exitGame() {
		String desc = "Jelly Blast must need this permission!";
		Resources res = this.getResources();
		if (res != null) {
			// The built-in text is kept only when there are no resources; otherwise the localized
			// string replaces it.
			desc = getString(res.getIdentifier("must_need_this_permission", "string", getPackageName()));
		}
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
		// The 2000 ms delay lets the toast show before the activity finishes and the process is
		// killed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				JellyBaseSplashActivity.this.finish();
				Process.killProcess(Process.myPid());
			}
		}, 2000);
	}

	// start the main game activity named in the manifest meta-data
	protected void startGameActivity() {
		// Reads the fully qualified class name from the manifest meta-data and loads it by
		// reflection.
		String strMainGameActivity = AndroidUtil.getMetaValue(this, "main_game_activity");

		// On any failure in this method only an error is logged, and the splash activity stays
		// open.
		if (TextUtils.isEmpty(strMainGameActivity)) {
			Log.e(this.getLocalClassName(), "It does not find main game activity! You should write main_game_activity meta in AndroidManifest!");
		} else {

			Class<?> mainGameActivityClass = null;
			try {
				mainGameActivityClass = Class.forName(strMainGameActivity);
			} catch (ClassNotFoundException e) {
				Log.e(this.getLocalClassName(), "no proxy class found for:" + strMainGameActivity);
			}

			if (mainGameActivityClass == null) {
				Log.e(this.getLocalClassName(), "It does not find main game activity! Your project should have the class " + strMainGameActivity
						+ "which match meta-data main_game_activity in AndroidManifest!");
			} else {
				startActivity(new Intent(this, mainGameActivityClass));
				// Uses the res field set in doSplashAnimation, so that method must have run first.
				overridePendingTransition(res.getIdentifier("alphain", "anim", _packageName), res.getIdentifier("alphaout", "anim", _packageName));
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish();
			}
		}
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Hands the system's answer to the helper, which reports back through
        // _requestPermissionListener.
        if (_permissionHelper != null)
            _permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
        // Results from screens the helper opened, such as settings, are passed to it as well.
        if (_permissionHelper != null)
            _permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

	private void setViewFullScreen() {
		// The immersive-sticky flag needs API 19, so older versions keep the normal system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
																	// navigation
																	// bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
