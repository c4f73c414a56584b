// Stand-in for the Facebook SDK's direct (no dialog) share through the Graph API; nothing reaches Facebook from
// here, so it answers with an error.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    public static void share(ShareContent shareContent, final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new FacebookException("no connection to graph.facebook.com"));
            }
        });
    }
}
