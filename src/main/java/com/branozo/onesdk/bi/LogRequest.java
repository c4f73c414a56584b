/*
 * Wraps a list of BI log lines in a Volley POST. The body is built only when Volley asks for it.
 * The success result is the same array of lines, not anything read from the server. Volley passes
 * that array through deliverResponse to the listener.
 */
package com.branozo.onesdk.bi;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a batch of cached BI events to the BI server as one JSON array. A 2xx answer delivers the
 * very lines that were sent, so BIManager can drop them from its cache.
 */
public class LogRequest extends Request<String[]> {
    private final String[] logs;
    private final Response.Listener<String[]> listener;

    public LogRequest(String url, List<String> logs, Response.Listener<String[]> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        // The lines are copied into an array here, so later changes to the caller's list don't
        // alter what is sent or reported.
        this.logs = logs.toArray(new String[logs.size()]);
        this.listener = listener;
        // Keeps Volley from storing or serving this POST's response from its cache.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        JSONArray array = new JSONArray();
        for (String log : logs) {
            try {
                // Example: the lines {"e":1} and oops give the body [{"e":1},"oops"].
                array.put(new JSONObject(log));
            } catch (JSONException e) {
                array.put(log);
            }
        }
        try {
            return array.toString().getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Falls back to the platform's default charset.
            return array.toString().getBytes();
        }
    }

    @Override
    protected Response<String[]> parseNetworkResponse(NetworkResponse response) {
        // The response body is not read; the result is the array that was posted.
        return Response.success(logs, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String[] response) {
        listener.onResponse(response);
    }
}
