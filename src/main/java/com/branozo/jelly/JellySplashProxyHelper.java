package com.branozo.jelly;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the splash picture over the game view from the moment the game screen is created until
 * the game asks to hide it.
 */
public class JellySplashProxyHelper {
    private static JellySplashProxyHelper instance;
    private Activity activity;
    private View splashView;

    public static JellySplashProxyHelper getInstance() {
        if (instance == null) {
            instance = new JellySplashProxyHelper();
        }
        return instance;
    }

    public void showSplash(Activity activity) {
        this.activity = activity;
        int layoutId = activity.getResources().getIdentifier("jellyblast_splash_activity", "layout", activity.getPackageName());
        splashView = LayoutInflater.from(activity).inflate(layoutId, null);
        activity.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * May be called from the game's thread; the view is removed on the UI thread.
     */
    public void hideSplash() {
        if (activity == null || splashView == null) {
            return;
        }
        final View view = splashView;
        splashView = null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        });
    }
}
