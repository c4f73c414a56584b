/*
 * Runs purchases through the vivo union SDK, with server calls made through Volley. startPurchase
 * posts a signed order request to vivo, and launchVivoPay uses the returned order number and
 * signature to open the vivo pay UI. The pay callback reports success at once. A failed callback,
 * or a resume timeout for an order that already has a vivo number, goes to queryOrder, which polls
 * vivo's order status with VivoOrderRequest. The fields shared by these steps are
 * payCallbackReceived, vivoOrderIds and handler2. initWrapper must succeed first, because it
 * builds payCallback and fills the signing credentials.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.CryptoUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoPurchase extends IAPWrapper {

    /**
     * Always read from the "vivo_app_id" manifest meta-data in initWrapper; init arguments never
     * set it.
     */
    String appId = "";
    String appKey = null;
    private String storeId = null;
    private VivoPayCallback payCallback;
    /**
     * Set to true by payCallback and reset by startPurchase, so the resume timeout only fires when
     * the SDK has not called back for the current purchase.
     */
    private boolean payCallbackReceived = false;
    // store order id -> vivo order number
    private Map<String, String> vivoOrderIds = new HashMap<>();
    /**
     * Taken from the app's FLAG_DEBUGGABLE bit; it controls whether queryOrder logs raw vivo
     * responses.
     */
    private boolean debuggable = false;
    /**
     * Created in the constructor, so it posts to the constructing thread's Looper; queryOrder uses
     * it to schedule re-sends 3000 ms apart.
     */
    private Handler handler2 = null;

    VivoPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Vivo;
        handler2 = new Handler();
        debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    protected boolean canExit() {
        // The exit confirmation is shown asynchronously and canExit returns true at once; the app
        // only quits from onExitConfirm, and cancelling does nothing.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
            }

            @Override
            public void onExitConfirm() {
                AndroidUtil.quit(activity);
            }
        });
        return true;
    }

    @Override
    protected void startPurchase(final String productId, final String productName, final String price, final String orderId, final String payChannel, final String extra) {
        // Clears any callback flag left by an earlier purchase so onWrapperResume can watch this
        // one.
        payCallbackReceived = false;
        StringRequest order = new StringRequest(Request.Method.POST, "https://pay.vivo.com.cn/vivoPay/getVivoOrderNum",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonData) {
                        // Success here only means vivo answered; launchVivoPay still checks that
                        // the body carries an order number and signature.
                        launchVivoPay(jsonData, payChannel);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                result.setReason(volleyError.getMessage());
                listener.payComplete(result);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                String orderTime = df.format(new Date(0));
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("version", "1.0.0");
                paramsMap.put("storeId", storeId);
                paramsMap.put("appId", appId);
                paramsMap.put("storeOrder", orderId);
                paramsMap.put("notifyUrl", pendingReason);
                paramsMap.put("orderTime", orderTime);
                paramsMap.put("orderAmount", price);
                paramsMap.put("orderTitle", productName);
                paramsMap.put("orderDesc", productName);
                // The signature covers only the nine order fields, because signature and
                // signMethod are added after signing.
                String signature = CryptoUtil.sign(paramsMap, appKey);
                paramsMap.put("signature", signature);
                paramsMap.put("signMethod", "MD5");
                return paramsMap;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Disables caching so every purchase asks vivo for a fresh order number.
        order.setShouldCache(false);
        NetworkVolleyManager.getInstance(activity).addToRequestQueue(order);

    }

    @Override
    protected void initWrapper(String... args) {
        appId = AndroidUtil.getMetaValue(activity, "vivo_app_id");
        if (args.length == 3) {
            storeId = args[0];
            appKey = args[1];
            if (args[2].startsWith("http://") || args[2].startsWith("https://")) {
                pendingReason = args[2];
            }
        }
        if (TextUtils.isEmpty(storeId)) {
            storeId = AndroidUtil.getMetaValue(activity, "vivo_cp_id");
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "vivo_app_key");
        }
        if (TextUtils.isEmpty(pendingReason)) {
            pendingReason = AndroidUtil.getMetaValue(activity, "vivo_notify_url");
        }
        // If any of the four values is empty, payCallback stays null and init is reported as
        // failed.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(storeId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pendingReason)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            payCallback = new VivoPayCallback() {
                @Override
                public void onVivoPayResult(String orderNum, boolean isSuccess, String errorCode) {
                    payCallbackReceived = true;
                    // The result starts as Fail with the SDK's raw values as payload, for example
                    // "tansNo=V1&isSucc=false&errorCode=-1".
                    PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, "tansNo=" + orderNum + "&isSucc=" + isSuccess + "&errorCode=" + errorCode);
                    result.setCode(errorCode);
                    if (isSuccess) {
                        logPurchase(orderNum, "CNY", price);
                        result.setState(PurchaseState.Success);
                        listener.payComplete(result);
                    } else {
                        // A failed client result is not reported directly; queryOrder checks the
                        // order with vivo and uses errorCode only once retries are used up, where
                        // "-1" becomes Cancel.
                        queryOrder(orderNum, errorCode);
                    }
                }
            };
            initState = PurchaseInitState.InitedSuccess;
        }
        listener.initComplete(platform, initState);
    }

    @Override
    protected void onWrapperResume() {
        if (purchasing) {
            if (!payCallbackReceived) {
                // Waits timeoutMillis after the return to the app, then checks again that the
                // purchase is still open and no callback came.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (purchasing && !payCallbackReceived) {
                            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                            result.setReason(activity.getString(R.string.onesdk_error_time_out_error));
                            // If launchVivoPay already stored a vivo order number for this order
                            // id, the status is queried with result code "resumed", so an unpaid
                            // order ends as Fail. Without a stored number, the timeout failure is
                            // reported directly.
                            if (!TextUtils.isEmpty(orderId) && vivoOrderIds.containsKey(orderId)) {
                                queryOrder(vivoOrderIds.get(orderId), "resumed");
                            } else {
                                listener.payComplete(result);
                            }
                        }
                    }
                }, timeoutMillis);
            }
        }
    }

    private void launchVivoPay(String jsonData, String payChannel) {
        // Both key names must appear in the body before it is parsed; any parse error or empty
        // value falls through to the Fail result below, with the raw body as its payload.
        if (!TextUtils.isEmpty(jsonData) && jsonData.contains("vivoOrder") && jsonData.contains("vivoSignature")) {
            try {
                JSONObject json = new JSONObject(jsonData);
                String orderNum = json.optString("vivoOrder");
                String vivoSignature = json.optString("vivoSignature");
                if (!TextUtils.isEmpty(orderNum) && !TextUtils.isEmpty(vivoSignature)) {
                    // Uses the inherited productName, price and orderId fields, not values from
                    // startPurchase's parameters.
                    VivoPayInfo payInfo = new VivoPayInfo(productName, productName, price, vivoSignature, appId, orderNum, "test");
                    // Records the mapping before paying, so the resume timeout can query this
                    // order if the SDK never calls back.
                    vivoOrderIds.put(orderId, orderNum);
                    // Wechat forces pay type 1 and Alipay type 2; any other channel goes through
                    // VivoUnionSDK.pay with no fixed type.
                    if (PlatformEnum.Wechat.getPlatform().equals(payChannel)) {
                        VivoUnionSDK.payNow(activity, payInfo, payCallback, 1);
                    } else if (PlatformEnum.Alipay.getPlatform().equals(payChannel)) {
                        VivoUnionSDK.payNow(activity, payInfo, payCallback, 2);
                    } else {
                        VivoUnionSDK.pay(activity, payInfo, payCallback);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, jsonData);
        result.setReason(activity.getString(R.string.onesdk_error_vivo_order_error));
        listener.payComplete(result);
    }

    // Asks vivo for the order status, re-sending the query while it is not paid and retries are left.
    private void queryOrder(final String vivoOrder, final String resultCode) {
        NetworkVolleyManager manager = NetworkVolleyManager.getInstance(activity);
        RequestQueue queue = manager.getRequestQueue();
        // Cancels every queued VivoOrderRequest first, so only the newest query chain stays
        // active.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request instanceof VivoOrderRequest;
            }
        });

        VivoOrderRequest order = new VivoOrderRequest("https://pay.vivo.com.cn/vivoPay/queryVivoOrderV2",
                new Response.Listener<VivoOrderRequest>() {
                    @Override
                    public void onResponse(VivoOrderRequest request) {
                        if (debuggable) {
                            Log.w(VivoPurchase.class.getSimpleName(), "[vivo query order reponse]:" + request.responseBody);
                        }
                        try {

                            JSONObject json = new JSONObject(request.responseBody);
                            String orderStatus = json.optString("orderStatus");
                            PurchaseResult result = createResult(PurchaseState.Success, productId, orderId, request.responseBody);
                            // Only orderStatus "0" counts as paid; the result was built as
                            // Success, so it is reported as it stands.
                            if (orderStatus.equals("0")) {
                                logPurchase(vivoOrder, "CNY", price);
                                result.setCode(orderStatus);
                                listener.payComplete(result);
                            } else {
                                // Each unpaid answer uses up one retryCount and re-queues the same
                                // request object after 3000 ms. With retryCount 2 there are three
                                // queries: the first, plus re-sends at counts 1 and 0. The third
                                // unpaid answer gives the final result.
                                if (request.retryCount > 0) {
                                    request.retryCount--;
                                    handler2.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            NetworkVolleyManager.getInstance(activity).addToRequestQueue(request);
                                        }
                                    }, 3000);
                                } else {
                                    result.setState("-1".equals(resultCode) ? PurchaseState.Cancel : PurchaseState.Fail);
                                    listener.payComplete(result);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null) {
            @Override
            protected Map<String, String> getParams() {
                // Formats the amount to two decimals, for example price "6" becomes "6.00".
                float price2 = Float.parseFloat(price);
                String price2String = String.format("%.2f", price2);
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("appId", appId);
                paramsMap.put("orderAmount", price2String);
                paramsMap.put("storeOrder", orderId);
                paramsMap.put("version", "1.0.0");
                paramsMap.put("vivoOrder", vivoOrder);
                String signature = CryptoUtil.sign(paramsMap, appKey);
                paramsMap.put("signMethod", "MD5");
                paramsMap.put("signature", signature);
                return paramsMap;
            }
        };
        // Transport retries in Volley: 3000 ms first timeout, up to 3 retries, and the timeout
        // grows by the 2x backoff each time. These are separate from the retryCount polling.
        order.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 2f));
        order.setShouldCache(false);
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.vivo.sdkplugin", 0);
            // getPackageInfo throws NameNotFoundException when the vivo plugin is absent, so in
            // that case retryCount keeps its default of 10. It drops to 2 only for plugin
            // versionCode 624 or higher.
            if (info == null || (info != null && info.versionCode >= 624)) {
                order.retryCount = 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        manager.addToRequestQueue(order);

    }

    /**
     * A POST request that delivers itself as its own response, so the listener can read
     * responseBody and retryCount and re-queue the same object.
     */
    class VivoOrderRequest extends Request<VivoOrderRequest> {
        public String responseBody;
        public int retryCount = 10;
        private final Response.Listener<VivoOrderRequest> listener;

        public VivoOrderRequest(String url, Response.Listener<VivoOrderRequest> responseListener,
                                Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.listener = responseListener;
        }

        @Override
        protected void deliverResponse(VivoOrderRequest response) {
            dispatchResponse(response);
        }

        protected void dispatchResponse(VivoOrderRequest response) {
            // Passes this request rather than the parsed value; parseNetworkResponse already
            // returned this, so the two are the same object.
            this.listener.onResponse(this);
        }

        @Override
        public Priority getPriority() {
            return Priority.IMMEDIATE;
        }

        @Override
        protected Response<VivoOrderRequest> parseNetworkResponse(NetworkResponse response) {
            Response<VivoOrderRequest> responseVivoOrder;
            try {
                byte[] data = response.data;
                // Decodes the body with the charset from the response headers and keeps it on the
                // request before reporting success.
                String jsonString = new String(data, HttpHeaderParser.parseCharset(response.headers));
                this.responseBody = jsonString;
                responseVivoOrder = Response.success(this, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                responseVivoOrder = Response.error(new VolleyError(e));
            }
            return responseVivoOrder;
        }
    }
}
