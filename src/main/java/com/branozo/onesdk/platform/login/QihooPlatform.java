/*
 * Connects the login platform to the Qihoo game-center SDK. The constructor registers a Matrix
 * callback and prepares a reusable login intent, login launches that intent through
 * Matrix.execute, and loginCallback receives the SDK's JSON result. When errno is 0 and the
 * access_token is non-empty, fetchUserInfo queues a Volley GET for the user profile. It then
 * reports success with the returned id, followed by the profile wrapped with result, data and
 * platformName. Every other path reports failure with an empty id. Both login paths share the
 * landscape flag, which onConfigurationChanged sets.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.qihoo.stat.QHStatDo;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooPlatform extends LoginPlatform {
    /**
     * Both login paths read this: login copies it into loginIntent, and the Matrix callback passes
     * it to startLoginActivity. It starts as false (portrait) until onConfigurationChanged changes
     * it.
     */
    private boolean landscape = false;

    private Intent loginIntent;

    protected QihooPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);
        platformEnum = PlatformEnum.Qihoo;
        // The callback reacts only to code 258, opening the login page through startLoginActivity
        // with whatever landscape value is current when the SDK calls back; it ignores every other
        // code.
        Matrix.setActivity(this.activity, new CPCallBackMgr.MatrixCallBack() {
            @Override
            public void execute(Context context, int i, String s) {
                if (i == 258) {
                    startLoginActivity(landscape);
                }
            }
        }, false);

        // Built once and reused by every login call. Only screen_orientation is overwritten
        // there, so the other extras keep the values set here.
        loginIntent = new Intent(this.activity, ContainerActivity.class);
        //是否横屏,默认false竖屏
        loginIntent.putExtra("screen_orientation", false);
        //此参数错误会登录不成功
        loginIntent.putExtra("function_code", 257);
        //是否自动登录
        loginIntent.putExtra("autologin_noui", false);
    }


    @Override
    protected void onCreate() {

    }

    /**
     * Uses invokeActivity with a fresh intent, whereas login passes the shared loginIntent to
     * execute.
     */
    protected void startLoginActivity(boolean landscape) {
        // A new intent is built on each call, so this path shares no state with loginIntent; the
        // result still comes back through the same loginCallback.
        Intent intent = createLoginIntent(landscape);
        Matrix.invokeActivity(activity, intent, loginCallback);
    }

    private Intent createLoginIntent(boolean landscape) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        // 是否隐藏自动登录按钮
        intent.putExtra("show_autologin_switch", false);
        // 是否横屏
        intent.putExtra("screen_orientation", landscape);
        // 设置功能码为登录
        intent.putExtra("function_code", 258);
        return intent;
    }

    /**
     * Both login paths use this callback. A missing errno counts as -1, and a missing data object
     * throws, so both cases end in the failure notification below. Only errno 0 with a non-empty
     * access_token continues to fetchUserInfo.
     */
    private IDispatcherCallback loginCallback = new IDispatcherCallback() {
        /**
         * 处理 360SDK登录回调
         */
        @Override
        public void onFinished(String jsonRes) {
            try {
                JSONObject obj = new JSONObject(jsonRes);
                int errno = obj.optInt("errno", -1);
                String errInfo = obj.optString( "errmsg", "未知错误");

                if (errno == 0) {//登录成功
                    String token = obj.getJSONObject("data" ).optString( "access_token");
                    if (!TextUtils.isEmpty(token)) {
                        fetchUserInfo(token);
                        return;
                    }
                }
            } catch (Exception e) {
                // The exception is discarded, and control falls through to the failure
                // notification.
                e.getMessage();
            }
            notifyLoginDefault(false, "");
        }
    };


    /**
     * Callbacks arrive asynchronously after the request is queued, so login completion is reported
     * only from the listeners below, never from this method.
     */
    private void fetchUserInfo(String accesstoken) {
        String userInfoUrl = "https://openapi.360.cn/user/me.json?access_token=" +
                accesstoken +
                "&fields=id,name,avatar,sex,area";
        StringRequest userInfoRequest = new StringRequest(Request.Method.GET, userInfoUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject infoObject = new JSONObject(response);
                                // getString throws if id, name or avatar is absent, which skips
                                // the success report and falls through to the failure call below.
                                String openId = infoObject.getString("id");
                                String userName = infoObject.getString("name");
                                String icon = infoObject.getString("avatar");
                                // Success is reported with the id before the user-info payload is
                                // sent. For example, a response with id 7, name n and avatar a
                                // yields success with 7, then a data object holding those three
                                // keys plus icon a.
                                notifyLoginDefault(true, openId);
                                infoObject.putOpt("icon", icon);

                                JSONObject userInfoObject = new JSONObject();
                                userInfoObject.put("result", 1);
                                userInfoObject.put("data", infoObject);
                                userInfoObject.put("platformName", platformEnum.getPlatform());
                                notifyUserInfo(userInfoObject.toString());
                                return;

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // This is reached for an empty body or a JSON error; the HTTP error case
                        // is handled separately below.
                        notifyLoginDefault(false,"");

                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyLoginDefault(false,"");
                    }
                }
        );
        NetworkVolleyManager.getInstance(activity).addToRequestQueue(userInfoRequest);
    }

    @Override
    protected void login(String param) {
        // The login param is not used; only the current orientation is copied in before each
        // launch.
        loginIntent.putExtra("screen_orientation", this.landscape);
        // 通过Matrix，启动SDK功能页面
        Matrix.execute(activity, loginIntent, loginCallback);
    }

    @Override
    protected void getFriends(){
        super.getFriends();
        Intent intent = getFriendsIntent();
        // Nothing is sent when listener is null. The raw result string is wrapped under
        // originalData together with platformName; if building the JSON fails, the same shape is
        // assembled by string concatenation.
        Matrix.execute(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {//data是返回的result
                if(listener != null) {
                    Log.d(platformEnum.getPlatform(),"getfriends friend finish data:" + data);
                    String str = "";
                    try{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("originalData", data);
                        jsonObject.put("platformName", platformEnum.getPlatform());
                        str = jsonObject.toString();
                    }catch (Exception e){
                        e.printStackTrace();
                        str = "{\"platformName\":\"" + platformEnum.getPlatform() + "\",\"originalData\":\""+data + "\"}";
                    }
                    listener.onGetFriends(str);
                }
            }
        });
    }

    private Intent getFriendsIntent() {
        // The intent names no target component. It carries only the function code and a paging
        // window of 100 friends starting at position 0, both given as strings.
        Intent intent = new Intent();
        // 设置功能码为获取游戏好友列表
        intent.putExtra("function_code", 522);
        // 设置拉取好友起始位置，字符串表示
        intent.putExtra("start", "0");
        // 设置此次拉取好友数量，字符串表示
        intent.putExtra("count", "100");
        return intent;
    }

    @Override
    protected void initPush() {
        super.initPush();
    }

    @Override
    protected void initStatistic(){
        super.initStatistic();
        // Qihoo statistics start only after the base initialisation has run.
        QHStatDo.init(activity);
    }

    @Override
    protected  void onConfigurationChanged(boolean landscape) {
        // The value is only stored here. It takes effect on the next login call or
        // Matrix-triggered login.
        this.landscape = landscape;
    }

    @Override
    protected boolean canShare(){
        return false;
    }
}
