/*
 * Runs purchases through a server-side trade request and then the Yixin pay SDK. initPlatform
 * creates gameApi, and startPurchase needs it logged in. It POSTs a signed order to the trade
 * endpoint for gameId on the shared Volley queue, builds a YXTrade from the returned
 * trade_serialid and pay_url, and hands it to YXPayApi. YXPayApi's result code becomes the
 * PurchaseResult. gameId and privateKey are static and set in the constructor, so all instances
 * share the values read by the most recent one. canExit hands exit confirmation to gameApi.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.CryptoUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.SignUtil;

import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.gamesdk.api.YXGameApiFactory;
import im.yixin.gamesdk.api.YXGameCallbackListener;
import im.yixin.paysdk.api.YXPayApi;
import im.yixin.paysdk.api.YXPayDelegate;
import im.yixin.paysdk.api.YXTrade;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NeteasePurchase extends BasePurchase {
    private YXGameApi gameApi ;
    private static String gameId =null;
    private static String privateKey = null;

    NeteasePurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this.gameApi = null;
        this.platform = PlatformEnum.Netease;
        gameId = AndroidUtil.getMetaValue(this.activity, "YX_GAME_ID");
        privateKey = AndroidUtil.getMetaValue(activity,"private_key");
    }


    @Override
    protected void startPurchase(final String productId, final String productName, final String productPrice, final String orderId, String payType, String extra) {

        //此处调用支付需要先获取对应服务器生成的订单号
        if(gameApi !=null && !gameApi.isLogin()){
            // With a gameApi that is not logged in, the purchase ends after login starts and the
            // listener gets no payComplete. A null gameApi skips this check.
            gameApi.login(activity);
            return;
        }

        StringRequest request = new StringRequest(Request.Method.POST, "https://open.game.163.com/pay/games/" + gameId + "/add/trades", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                YXTrade trade;
                try {
                    JSONObject obj = new JSONObject(response);
                    // If either field is missing, get throws JSONException. That exception is only
                    // printed, so the listener gets no result.
                    String id = (String)obj.get("trade_serialid");
                    String url = (String)obj.get("pay_url");
                    trade = new YXTrade();
                    trade.setId(id);
                    trade.setGateUrl(url);
                    trade.setResult(0);

                    if (trade == null) {
                        Toast.makeText(activity, "生成订单失败", Toast.LENGTH_SHORT).show();
                    }else if (trade.getResult() == -401) {
                        Toast.makeText(activity, "token验证失败，请先绑定OAUTH", Toast.LENGTH_SHORT).show();
                    }else{
                        YXPayApi api = new YXPayApi(activity, new YXPayDelegate() {
                            @Override
                            public void onTradeComplete(int result) {
                                // The result starts as Fail with the numeric result as its code. 0
                                // becomes Success after reporting, 1 becomes Cancel, and any other
                                // value stays Fail with a generic reason.
                                PurchaseResult purchase = createResult(PurchaseState.Fail,NeteasePurchase.this.productId,NeteasePurchase.this.orderId);
                                purchase.setCode(String.valueOf(result));

                                if(result==0){
                                    reportDefaultPurchase();
                                    purchase.setReason("支付成功");
                                    purchase.setState(PurchaseState.Success);
                                }else if(result==1){
                                    purchase.setReason("用户取消");
                                    purchase.setState(PurchaseState.Cancel);
                                }
                                else{
                                    purchase.setReason("支付异常");
                                }
                                listener.payComplete(purchase);
                            }
                        });
                        api.pay(trade);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors report Fail with Volley's error message.
                PurchaseResult result = createResult(PurchaseState.Fail,productId,orderId);
                result.setReason(error.getMessage());
                listener.payComplete(result);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The body is built at send time. The string to sign joins version 13, order id,
                // the current time to the second, product name, access token and "1". For example,
                // orderId O1 and name Gem give "13O1", then the time, "Gem", the token and "1".
                Date dt = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String curTime = dateFormat.format(Long.valueOf(dt.getTime()));
                StringBuilder sb = new StringBuilder();
                sb.append(13);
                sb.append(orderId);
                sb.append(curTime);
                sb.append(productName);
                sb.append(gameApi.getToken());
                sb.append("1");
                String toEncryptString = sb.toString();
                String encryString = "";
                try {
                    // The joined string is URL-encoded as UTF-8 and signed with the meta-data
                    // private key, which is decoded and then SignUtil-encoded first. The signature
                    // is then SignUtil-encoded and hashed. Any exception is printed and leaves
                    // sign empty; the request is still sent.
                    encryString = CryptoUtil.hash(SignUtil.encode(CryptoUtil.sign(URLEncoder.encode(toEncryptString, "UTF-8"), SignUtil.encode(CryptoUtil.decode(privateKey)))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> header = new HashMap<String, String>();
                header.put("v", String.valueOf(13));
                header.put("thirdpart_orderid", orderId);
                header.put("thirdpart_ordertime", curTime);
                header.put("tradeName", productName);
                // Price is sent as given but is not part of the signed string.
                header.put("price", productPrice);
                header.put("access_token", gameApi.getToken());
                header.put("goodscount", "'1");
                header.put("sign", encryString);
                return header;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // The response is never served from Volley's cache, so every call reaches the trade
        // endpoint.
        request.setShouldCache(false);
        NetworkVolleyManager.getInstance(this.activity).addToRequestQueue(request);
    }

    @Override
    protected void initPlatform(String... data) {
        // The init callback only sets initState, to InitedSuccess for resultCode 0 and InitedFail
        // otherwise. It does not call initComplete itself.
        this.gameApi = YXGameApiFactory.init(this.activity,new YXGameCallbackListener<Void>() {
            public void handleResult(int resultCode,final Void t) {
                if(resultCode==0){
                    initState = PurchaseInitState.InitedSuccess;
                }else{
                    initState = PurchaseInitState.InitedFail;
                }
            }

            @Override
            public void callback(int i, Void o) {
                handleResult(i,o);
            }
        });

        // Reports initState as it stands when init returns.
        listener.initComplete(platform,initState);
    }

    @Override
    protected boolean canExit(){
        // Returns true even when gameApi is null. The app quits only if the exit callback passes
        // true.
        if(this.gameApi != null) {
            this.gameApi.exit(activity, new YXGameCallbackListener<Boolean>() {
                public void handleExit(int resultCode,Boolean t) {
                    if (t) {
                        AndroidUtil.quit(activity);
                    }
                }

                @Override
                public void callback(int i, Boolean o) {
                    handleExit(i,o);
                }
            });
        }
        return true;
    }
}
