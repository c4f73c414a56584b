/*
 * Holds one Volley RequestQueue for the process, created lazily on the first getInstance call and
 * shared by every later caller.
 */
package com.branozo.onesdk.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app.
 */
public class NetworkVolleyManager {
    private static NetworkVolleyManager instance;
    private RequestQueue requestQueue;

    private NetworkVolleyManager(Context context) {
        // Using the application context keeps the queue from holding on to an activity passed in.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * synchronized so that two first calls create only one instance; contexts passed after that
     * are ignored.
     */
    public static synchronized NetworkVolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkVolleyManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
