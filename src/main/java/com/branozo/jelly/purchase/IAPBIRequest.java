/*
 * Uses Volley to post an in-app-purchase BI record to the gateway URL returned by
 * DeviceManager.nativeGateway(), and reports whether the server accepted it. getBody runs the JSON
 * through SomeUtils.en_deCodeV2 with true and then compresses it. parseNetworkResponse reverses
 * this with decompressv2 and en_deCodeV2 with false before reading the JSON.
 */
package com.branozo.jelly.purchase;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.branozo.client.jni.DeviceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * IAP BI request
 * 
 *  cpv: 3.0.0
 *  Accept-Encoding: gzip, deflate
 *  Content-Encoding: gzip
*/
public class IAPBIRequest extends Request<Boolean> {
	private static final String TAG = IAPBIRequest.class.getSimpleName();
	
	private final String PROTOCOL_VER = "cpv";
	private final Response.Listener<Boolean> mListener;
	private final String mJson;
	
	public IAPBIRequest(String bi, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
		// Sent as POST; the error listener receives network failures and anything
		// parseNetworkResponse turns into an error.
		super(Method.POST, DeviceManager.nativeGateway(), errorListener);
		mListener = listener;
		mJson = bi;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(PROTOCOL_VER, "3.0.0");
		headers.put("Accept-Encoding", "gzip, deflate");
		headers.put("Content-Encoding", "gzip");
		return headers;
	}
	
	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		Response<Boolean> parsed;
		try {
			byte[] data = SomeUtils.decompressv2(response.data);
			String result = new String(SomeUtils.en_deCodeV2(data, false), HttpHeaderParser.parseCharset(response.headers));
			Log.i(TAG, "jsonStr:" + result);
			JSONObject json = new JSONObject(result);
			// A missing "error" key reads as 0, so only a nonzero value yields false; for example
			// {"error":3} gives false and {} gives true.
			if (0 != json.optInt("error")) {
				Log.i(TAG, "server error:" + json.optString("errorMsg"));
				parsed = Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
			} else {
				parsed = Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			parsed = Response.error(new VolleyError(e));
		}
		return parsed;
	}

	@Override
	protected void deliverResponse(Boolean response) {
		mListener.onResponse(response);
	}

	@Override 
	public byte[] getBody() { 
		// getBytes uses the platform default charset.
		byte[] data = SomeUtils.en_deCodeV2(mJson.getBytes(), true);
		byte[] out = data;
		try{ 
			// If compression throws, the bytes from en_deCodeV2 are sent uncompressed.
			out = SomeUtils.compress(data); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} 
		
		return out;
	} 
}
