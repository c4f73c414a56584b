/*
 * Connects the host app to the Facebook Android SDK for login, friend lists, link and photo
 * sharing, app event logging and opening Facebook pages. One shared instance is set up by
 * onCreate, which registers the login, share and invite callbacks on a single CallbackManager. The
 * activity must forward onActivityResult so those callbacks fire. Login, user info and friend
 * results go back as JSON strings through the LoginListener; share and invite outcomes go to
 * DeviceManager.nativeCall. The flags _isStartLogin, _isLoginBack, _loginResultFromType and
 * _dialogType decide which callback reports a result and keep a result from being reported twice.
 */
package com.branozo.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.branozo.client.jni.DeviceManager;
import com.branozo.jelly.CrashManager;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.platform.login.LoginListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all state in fields of the shared instance, except the activity, which is static and
 * replaced on each onCreate call.
 */
public class FacebookPlatformManager {
    /**
     * Platform tag written into every outgoing user, login and friends JSON.
     */
    private final String PLATFORM = "fb";
    /**
     * Result codes put into the JSON; nativeLoginCall treats only LOGIN_SUCCESS as a successful
     * login.
     */
    public static final String LOGIN_SUCCESS = "1";
    public static final String LOGIN_FAIL = "0";
    private static final String TAG = "FacebookPlatformManager";
    private CallbackManager _callbackManager = null;
    private ShareDialog _shareDialog = null;
    private AppInviteDialog _appInviteDialog = null;
    private ProfileTracker _profileTracker = null;
    /**
     * Set by onCreate and used for package lookups, starting intents, dialogs, preferences and the
     * event logger, so most methods need onCreate to have run first.
     */
    private static Activity _activity = null;
    private static final List<String> LOGINPERMISSIONS = new ArrayList<String>() {{
        add("user_friends");
        add("public_profile");
        add("email");
    }};
    /**
     * Records which permission request the shared login callback is answering; OTHER_TYPE makes
     * that callback ignore the result.
     */
    enum LoginResultType{READ_PERMISSIONS, PUBLIC_PERMISSIONS, OTHER_TYPE}
    /**
     * Parameters of the last shareContent call; showFBDialog and postGraphRequest read only its
     * "link" entry.
     */
    private Bundle _params;
    private LoginResultType _loginResultFromType = LoginResultType.OTHER_TYPE;
    /**
     * Set by login and never cleared in this class; the profile tracker reports a user only once
     * this is true.
     */
    private boolean _isStartLogin = false;
    /**
     * Counts authorization errors across the object's lifetime; nothing in this class resets it.
     */
    private int  _loginErrorTimes = 0;
    private static final String PUBLISH_ACTIONS = "publish_actions";
    private static FacebookPlatformManager _instance = null;
    /**
     * The dialog whose outcome is still pending; handlerDialogMsg clears it, and onActivityResult
     * uses it to report an unhandled result as failure.
     */
    private ShowDialogType _dialogType = ShowDialogType.NONE;
    enum ShowDialogType {INVITEBLE, SHAREINFO, NONE};

    /**
     * Marks that the current login attempt has already reported, so the success callback and the
     * profile tracker do not both send user info.
     */
    private boolean _isLoginBack = false;
    private LoginListener _loginListener = null;

    /**
     * Opens the Facebook Fans page in the Facebook app if it is installed, otherwise as a web URL.
     */
    public void openFacebookFansPage(String fb_fansId) {

        Log.d(TAG, "FacebookPlatformManagerfacebook open fans page:" + fb_fansId);
        Intent intent = null;
        // getPackageInfo throws when the Facebook app is not installed, and the catch then builds
        // a web URL instead of the app URI; any other exception takes the same fallback.
        try {
            _activity.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fb_fansId));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + fb_fansId));
        }
        _activity.startActivity(intent);
    }

    /**
     * Works like openFacebookFansPage, using group paths in both the app URI and the web URL.
     */
    public void openFacebookGroupPage(String fb_groupId) {

        Log.d(TAG, "FacebookPlatformManagerfacebook open group page:" + fb_groupId);
        Intent intent = null;
        try {
            _activity.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/" + fb_groupId));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/" + fb_groupId));
        }
        _activity.startActivity(intent);
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static FacebookPlatformManager getInstance(){
        if(_instance == null){
            _instance = new FacebookPlatformManager();
        }
        return _instance;
    }

    /**
     * Each call replaces the activity and the callback manager. The SDK objects are built only
     * when the SDK is already initialized; otherwise _fbLoginManager, the dialogs and the tracker
     * stay null, login reports failure and sharing reports failure at once.
     */
    public void onCreate(Activity activity) {
        _activity = activity;
        _callbackManager = CallbackManager.Factory.create();

        if(FacebookSdk.isInitialized()) {
            _fbLoginManager = LoginManager.getInstance();

            _fbLoginManager.registerCallback(_callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "LoginResult: success! " + loginResult.toString());
                    // Chooses a branch by the request type set before the login started;
                    // OTHER_TYPE results are dropped.
                    if(LoginResultType.PUBLIC_PERMISSIONS == _loginResultFromType){
                        isDeclinedPublicPermission();
                    }else if(LoginResultType.READ_PERMISSIONS == _loginResultFromType){
                        // fetchProfileForCurrentAccessToken loads the profile asynchronously, so
                        // getCurrentProfile may still be null here; the ProfileTracker below then
                        // reports the user when the profile arrives.
                        _activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Profile.fetchProfileForCurrentAccessToken();
                                if(Profile.getCurrentProfile() != null) {
                                    // Set before reporting so the profile tracker skips this
                                    // login.
                                    _isLoginBack = true;
                                    nativeGetUserCall(Profile.getCurrentProfile());
                                }
                            }
                        });

                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "LoginResult onCancel");
                    if(LoginResultType.PUBLIC_PERMISSIONS == _loginResultFromType){
                        isDeclinedPublicPermission();
                    }else if(LoginResultType.READ_PERMISSIONS == _loginResultFromType){
                        // Marks the attempt as answered so a later profile change does not report
                        // a user after a cancel.
                        _isLoginBack = true;
                        nativeLoginCall(LOGIN_FAIL);
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d(TAG, "LoginResult onError:" + exception.getMessage());
                    if(LoginResultType.PUBLIC_PERMISSIONS == _loginResultFromType){
                        isDeclinedPublicPermission();
                    }else if(LoginResultType.READ_PERMISSIONS == _loginResultFromType){
                        _isLoginBack = true;
                        // Any error reports LOGIN_FAIL; only an authorization error can also
                        // trigger a logout.
                        if (exception instanceof FacebookAuthorizationException) {
                            Log.d(TAG, "FacebookAuthorizationException");
                            // Because the counter is never reset here, only the first
                            // authorization error logs out, which clears the stored token so the
                            // next login starts from scratch.
                            _loginErrorTimes++;
                            if(_loginErrorTimes <= 1){
                                logout();
                            }
                            nativeLoginCall(LOGIN_FAIL);
                        } else {
                            nativeLoginCall(LOGIN_FAIL);
                        }
                    }
                }
            });

            //register dailog share
            _shareDialog = new ShareDialog(activity);
            // The share and invite dialogs use the same CallbackManager as login, so one
            // onActivityResult forward serves all three.
            _shareDialog.registerCallback(_callbackManager, _shareCallback);

            _appInviteDialog = new AppInviteDialog(_activity);
            _appInviteDialog.registerCallback(_callbackManager, _appInviteCallback);

            // Reports the user on a profile change only if login was started and nothing has been
            // reported for it yet; a null new profile (after logout) is ignored.
            _profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    Log.d(TAG, "onCurrentProfileChanged");
                    if(currentProfile != null){
                        Profile.setCurrentProfile(currentProfile);
                        if(!_isLoginBack && _isStartLogin){
                            _isLoginBack = true;
                            nativeGetUserCall(currentProfile);
                        }
                    }
                }
            };
            _profileTracker.startTracking();
            Log.d(TAG, "FacebookPlatformManager初始化成功");
        }
    }

    /**
     * Stops profile tracking only; the registered callbacks stay attached to the callback manager.
     */
    public void onDestroy(){
        if(_profileTracker != null){
            _profileTracker.stopTracking();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Before onCreate has run there is no manager, and the result is ignored.
        if(_callbackManager == null){return;}
        boolean handle = _callbackManager.onActivityResult(requestCode, resultCode, data);
        // When no registered callback consumed the result but a share or invite is pending, that
        // dialog is reported as failed; handlerDialogMsg then resets the pending type so it is not
        // reported again.
        if (!handle && _dialogType != ShowDialogType.NONE) {
            if (ShowDialogType.INVITEBLE.equals(_dialogType)) {
                handlerDialogMsg(ShowDialogType.INVITEBLE, false, null);
            } else if (ShowDialogType.SHAREINFO.equals(_dialogType)) {
                handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
            }
        }
    }

    public void setLoginListener(LoginListener loginListener) {
        _loginListener = loginListener;
    }

    public void logout(){
        // _fbLoginManager is non-null only when onCreate found the SDK initialized.
        if(_fbLoginManager != null) {
            LoginManager.getInstance().logOut();
        } else {
            Log.i(TAG, "_fbLoginManager is null");
        }
    }

    public void switchAcount(){
    }

    public void delFacebookMessage(final String postId) {
        // Issues a DELETE on the post id path with the current token; the callback only logs,
        // whether or not the response carries an error.
        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                postId,
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d(TAG, "delete fb msg post id :" + postId);
                    }
                });
        graphRequest.executeAsync();
    }

    /*****Facebook Login*******/
    private LoginManager _fbLoginManager = null;
    public void login(){

        // Clears any pending dialog and the answered flag so this attempt can report exactly once.
        _dialogType = ShowDialogType.NONE;
        _isLoginBack = false;
        _isStartLogin = true;
        if(_fbLoginManager == null){
            // The SDK was not initialized at onCreate, so login fails at once.
            nativeLoginCall(LOGIN_FAIL);
        }else{
            Profile.fetchProfileForCurrentAccessToken();
            final Profile currentProfile = Profile.getCurrentProfile();
            if(currentProfile != null){
                Log.d(TAG, "login has currentProfile");
                // new Handler() binds to the calling thread's Looper, so login must be called from
                // a thread that has one; the cached profile is reported after 500 ms without a new
                // sign-in.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        nativeGetUserCall(currentProfile);
                        }
                    }, 500);
            }else{
                // Set before starting so the shared login callback takes the read-permission
                // branch; the result arrives through onActivityResult.
                _loginResultFromType = LoginResultType.READ_PERMISSIONS;
                LoginManager.getInstance().logInWithReadPermissions(_activity, LOGINPERMISSIONS);
            }
        }
    }

    /*****Facebook Get Friends list*******/
    public void getFriends(){
        // Without SDK setup or a token, an empty result is reported at once with action false.
        if(_fbLoginManager == null || AccessToken.getCurrentAccessToken() == null){
            nativeGetFriendsCall(null, false);
        }
        else{
            GraphRequest.GraphJSONArrayCallback graphCallback = new GraphRequest.GraphJSONArrayCallback(){
                @Override
                public void onCompleted(JSONArray objects, GraphResponse response) {
                    // A null array means the request failed, and it is reported like an empty
                    // result.
                    if(objects == null){
                        Log.d(TAG, "get friends data is null");
                        nativeGetFriendsCall(null, false);
                    }
                    else{
                        try {
                            // A missing id or name in any entry throws, and the whole list is
                            // dropped in favour of an empty result.
                            JSONArray retJson = parseFriendsData(objects);
                            Log.d(TAG, "get friends data count is " + objects.length());
                            nativeGetFriendsCall(retJson, false);
                        } catch (Exception ex) {
                            Log.d(TAG, "FacebookPlatformManager" + ex.getMessage());
                            nativeGetFriendsCall(null, false);
                        }
                    }
                }
            };

            GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), graphCallback);
            request.executeAsync();
        }
    }
    /**
     * Same flow as getFriends but for the invitable-friends edge; results are reported with action
     * true.
     */
    public void getInvitableFriends(){
        if(_fbLoginManager == null || AccessToken.getCurrentAccessToken() == null){
            nativeGetFriendsCall(null, true);
        }
        else{
            GraphRequest.Callback requestCallback = new GraphRequest.Callback(){
                @Override
                public void onCompleted(GraphResponse response) {
                    // getJSONObject is null when the request failed; a response without a "data"
                    // array throws and is reported as an empty result.
                    JSONObject data = response.getJSONObject();
                    if(data == null){
                        Log.d(TAG, "get invitable friends data is null");
                        nativeGetFriendsCall(null, true);
                    }
                    else{
                        try {
                            JSONArray dataArray = data.getJSONArray("data");
                            JSONArray retJson = parseInvitableFriendsData(dataArray);
                            Log.d(TAG, "get invitable friends data count is " + dataArray.length());
                            nativeGetFriendsCall(retJson, true);
                        } catch (Exception ex) {
                            Log.d(TAG, "FacebookPlatformManager" + ex.getMessage());
                            nativeGetFriendsCall(null, true);
                        }
                    }
                }
            };

            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/invitable_friends", null, HttpMethod.GET, requestCallback);
            request.executeAsync();
        }
    }
    /**
     * Copies id and name from each friend and adds an icon URL built from the id. For example, an
     * entry with id "42" and name "Ann" becomes an object with id "42", name "Ann" and a picture
     * URL containing "42".
     */
    private JSONArray parseFriendsData(JSONArray dataArray) throws JSONException
    {
        JSONArray retJson = new JSONArray();
        for(int i = 0; i < dataArray.length(); ++i){
            JSONObject friendData = dataArray.getJSONObject(i);
            JSONObject friendJson = new JSONObject();
            String userId = friendData.getString("id");
            friendJson.put("id", userId);
            friendJson.put("name", friendData.getString("name"));
            String userIcon = "https://graph.facebook.com/" + userId +"/picture?";
            Log.d(TAG, "friends: " + friendJson.toString());
            friendJson.put("icon", userIcon);
            retJson.put(friendJson);
        }
        return retJson;
    }
    /**
     * Like parseFriendsData, but the icon comes from the nested picture.data.url; if that path is
     * missing, the icon stays empty and the friend is still kept.
     */
    private JSONArray parseInvitableFriendsData(JSONArray dataArray) throws JSONException
    {
        JSONArray retJson = new JSONArray();
        for(int i = 0; i < dataArray.length(); ++i){
            JSONObject friendData = dataArray.getJSONObject(i);
            JSONObject friendJson = new JSONObject();
            String userId = friendData.getString("id");
            friendJson.put("id", userId);
            friendJson.put("name", friendData.getString("name"));
            String userIcon = "";
            try {
                JSONObject photoObj = friendData.getJSONObject("picture");
                JSONObject dataObj = photoObj.getJSONObject("data");
                userIcon = dataObj.getString("url");
            } catch (Exception ex) {
                Log.e(TAG, "FacebookPlatformManager" + ex.getMessage());
            }
            friendJson.put("icon", userIcon);
            retJson.put(friendJson);
        }
        return retJson;
    }

    /******************Facebook CallBack Functions************************/
    private void nativeGetUserCall(Profile userProfile) {
        // Builds the user-info JSON with result "1" and a data object holding id, icon, name and
        // an always-empty email, then hands it to the listener; with no listener set, the result
        // is dropped.
        String userJson;
        try {
            JSONObject json = new JSONObject();
            json.put("platformName",PLATFORM);
            json.put("result",LOGIN_SUCCESS);
            if(userProfile != null) {
                Log.d(TAG, "Profile: ! " + userProfile.getName() + ", " + userProfile.getId() + ", "
                        + userProfile.getProfilePictureUri(200, 200).toString() + ", " + userProfile.getLinkUri().toString());
                String userId = userProfile.getId();
                String userIcon = userProfile.getProfilePictureUri(200,200).toString();
                JSONObject fbUserInfoJson = new JSONObject();
                fbUserInfoJson.put("id", userId);
                fbUserInfoJson.put("icon", userIcon);
                fbUserInfoJson.put("name", userProfile.getName());
                fbUserInfoJson.put("email", "");
                json.put("data",fbUserInfoJson);
                // Stores the Facebook id under a fixed key in BIManager for later analytics.
                BIManager.getInstance().setStringForKey("onesdk.facebook.id", userId);
            } else{
                // A null profile still reports result "1", but with empty id and icon and no name.
                JSONObject fbUserInfoJson = new JSONObject();
                fbUserInfoJson.put("id", "");
                fbUserInfoJson.put("icon", "");
                json.put("data",fbUserInfoJson);
            }
            userJson = json.toString();
        } catch (Exception e) {
            Log.e(TAG, "build json error:" + e.getMessage());
            // If building fails, a fixed string with result "0" is sent instead.
            userJson = "{\"platformName\":\"fb\",\"result\":\"0\"}";
            e.printStackTrace();
        }

        Log.d(TAG, "Get User Info: " + userJson);
        if (_loginListener != null) {
            _loginListener.onGetUserInfo(userJson);
        }
    }

    private void nativeLoginCall(String result) {
        // Produces, for example, {"platform":"fb","result":"0"} for a failed login and passes it
        // with the success flag to the listener.
        String loginJson;
        try {
            JSONObject json = new JSONObject();
            json.put("platform",PLATFORM);
            json.put("result", result);
            loginJson = json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "build json error:" + e.getMessage());
            loginJson = "{\"platformName\":\"fb\",\"result\":\"0\"}";
            e.printStackTrace();
        }
        if (_loginListener != null) {
            // Success is true only for LOGIN_SUCCESS ("1"). The social type is always 0 and the
            // open id is always empty.
            _loginListener.onLogin(LOGIN_SUCCESS.equals(result), 0, "", loginJson);
        }
    }

    private void nativeGetFriendsCall(JSONArray retJson, boolean isInvitable){
        // The friends list is wrapped under originalData, and action holds whether it is the
        // invitable list.
        String friendsJson;
        try {
            JSONObject json = new JSONObject();
            json.put("platformName",PLATFORM);
            // org.json put with a null value removes the key, so a failed lookup sends
            // originalData without friendIds, for example
            // {"action":false,"originalData":{"platformName":"fb"}}.
            json.put("friendIds",retJson);

            JSONObject resultJson = new JSONObject();
            resultJson.put("action", isInvitable);
            resultJson.put("originalData", json);
            friendsJson = resultJson.toString();
        } catch (JSONException e) {
            Log.e(TAG, "FacebookPlatformManagerbuild json error:" + e.getMessage());
            friendsJson = "{\"action\":" + isInvitable + ",\"originalData\":{\"platformName\":\"fb\",\"friendIds\":\"[]\"}";
            e.printStackTrace();
        }
        if (_loginListener != null) {
            _loginListener.onGetFriends(friendsJson);
        }
    }


    /******************Facebook Share Functions***************************/
    public void inviteFriend(String inviteUrl) {
        // Shares only the invite link; the name, caption, description and picture passed on are
        // all empty.
        String link = inviteUrl;
        String name = "";
        String caption = "";
        String description = "";
        String imgUrl = "";

        shareContent(link, name, caption, description, imgUrl);
    }

    public void shareContent(String link, String name, String caption, String description, String pictureUrl) {
        // Marks a share as pending before anything else, so an unconsumed activity result is still
        // reported as a failed share.
        _dialogType = ShowDialogType.SHAREINFO;
        Bundle params = new Bundle();
        params.putString("link", link);
        params.putString("name", name);
        params.putString("caption", caption);
        params.putString("description", description);
        params.putString("picture", pictureUrl);
        // Kept for postGraphRequest, which may run later from the login callback.
        _params = params;

        // Makes the login callback ignore results while a share is in progress.
        _loginResultFromType = LoginResultType.OTHER_TYPE;
        if(_shareDialog == null){
            // A null dialog means the SDK was not initialized at onCreate, so the share fails at
            // once.
            handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
        }else {
            showFBDialog();
        }
    }

    public void shareImage(String imgPath) {
        _dialogType = ShowDialogType.SHAREINFO;
        if(_shareDialog == null){
            handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
        }else {
            try {
                // decodeFile returns null for a missing or unreadable file; then, and on any
                // exception, the failure is only logged and _dialogType stays SHAREINFO until a
                // later dialog or activity result clears it.
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                if (bitmap != null) {
                    SharePhoto sharePhoto = new SharePhoto.Builder()
                            .setBitmap(bitmap)
                            .build();

                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhoto(sharePhoto)
                            .build();

                    _shareDialog.show(sharePhotoContent);
                } else{
                    Log.d(TAG, "FacebookPlatformManager上传路径" + imgPath + "不存在");
                }
            }catch(Exception ex){
                Log.e(TAG, "FacebookPlatformManager" + ex.getMessage());
            }
        }
    }

    /**
     * Posts the stored link through ShareApi with the current token and no dialog, so shareContent
     * must have stored _params first; its callback falls back to the dialog on cancel or error.
     */
    private void postGraphRequest() {
        ShareLinkContent shareLink = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(_params.getString("link")))
                .build();
        ShareApi.share(shareLink, _shareApiCallback);
    }

    /**
     * Shows the share dialog for the stored link; the outcome reaches _shareCallback through the
     * callback manager.
     */
    private void showFBDialog() {
        ShareLinkContent shareLink = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(_params.getString("link")))
                .build();
        //call showDialog from ShareDialog class and simply pass object of ShareLinkContent to it for post
        _shareDialog.show(shareLink);
    }

    /**
     * Clears the pending dialog first, so onActivityResult does not report the same dialog again,
     * then sends "TRUE" or "FALSE" to the native side under the state name for that dialog type.
     */
    private void handlerDialogMsg(ShowDialogType dialogType, boolean result, FacebookException error) {
        _dialogType = ShowDialogType.NONE;
        if (error != null) {
            Log.d(TAG, "FacebookException: " + error.getMessage());
        }

        if (dialogType == ShowDialogType.SHAREINFO) {
            DeviceManager.nativeCall("shareState", result ? "TRUE" : "FALSE");
        } else if (dialogType == ShowDialogType.INVITEBLE){
            DeviceManager.nativeCall("invitebleState", result ? "TRUE" : "FALSE");
        }
    }

    /**
     * Reports the share dialog's outcome: success sends true, while cancel and error send false.
     */
    private FacebookCallback<Sharer.Result> _shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "Dialog Share.Result: Success!");
            if(result != null && result.getPostId() != null) {
                Log.d(TAG, "Dialog Share.postId:" + result.getPostId());
            }
            handlerDialogMsg(ShowDialogType.SHAREINFO, true, null);
        }
        @Override
        public void onCancel() {
            Log.d(TAG, "Dialog Share.Result: Canceled");
            handlerDialogMsg(ShowDialogType.SHAREINFO, false, null);
        }
        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "Dialog Share.Result: onError");
            handlerDialogMsg(ShowDialogType.SHAREINFO, false, error);
        }
    };
    /**
     * Only success is reported from here; on cancel or error the share is retried through the
     * dialog, whose callback then reports the outcome.
     */
    private FacebookCallback<Sharer.Result> _shareApiCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "ShareApi onSuccess");
            if(result != null && result.getPostId() != null) {
                Log.d(TAG, "ShareApi postId:" + result.getPostId());
            }

            handlerDialogMsg(ShowDialogType.SHAREINFO, true, null);
        }
        @Override
        public void onCancel() {
            Log.d(TAG, "ShareApi onCancel");
            showFBDialog();
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "ShareApi onError: " + error.getMessage());
            showFBDialog();
        }
    };

    /**
     * Reports the invite dialog's outcome to the native side in the same way as the share dialog.
     */
    private FacebookCallback<AppInviteDialog.Result> _appInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            Log.d(TAG, "Invite Success!");
            if(result != null && result.getData() != null) {
                Log.d(TAG, "Dialog Invite data: " + result.getData().toString());
            }
            handlerDialogMsg(ShowDialogType.INVITEBLE, true, null);
        }
        @Override
        public void onCancel() {
            Log.d(TAG, "Invite Canceled");
            handlerDialogMsg(ShowDialogType.INVITEBLE, false, null);
        }
        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "Invite onError");
            handlerDialogMsg(ShowDialogType.INVITEBLE, false, error);
        }

    };

    /**
     * Preferences file and key that store, as a string, how many times the publish permission was
     * declined.
     */
    private static final String PREFS = "com.jellyblast.cmcm.facebook.premission.PREFS";
    /**
     * Decline count at which getUserRejectPublishAction returns true.
     */
    private static final int REJECT_PERMISSION_TIMES = 3;
    private static final String PERMISSION = "permission.publish_actions";
    /**
     * Returns true once the stored count reaches the threshold: a stored "2" gives false and "3"
     * gives true; with no activity it returns false. Integer.valueOf throws on a stored value that
     * is not a number.
     */
    private Boolean getUserRejectPublishAction(){
        Boolean hasRejected = false;
        if(_activity == null){
            return hasRejected;
        }
        SharedPreferences sharedPreferences = _activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String times = sharedPreferences.getString(PERMISSION, "0");
        int rejectCount = Integer.valueOf(times);
        if(rejectCount < REJECT_PERMISSION_TIMES){
            hasRejected = false;
        }else{
            hasRejected = true;
        }
        return hasRejected;
    }

    /**
     * A decline adds one to the stored count and any other outcome resets it to 0; commit writes
     * synchronously. Nothing is stored when there is no activity.
     */
    private void setUserRejectPublishAction(Boolean userDeny){
        if(_activity == null){
            return ;
        }
        SharedPreferences sharedPreferences = _activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String times = sharedPreferences.getString(PERMISSION, "0");
        int rejectCount = Integer.valueOf(times);
        if(userDeny){
            rejectCount++;
        }else{
            rejectCount = 0;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PERMISSION, String.valueOf(rejectCount));
        editor.commit();
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a token exists and its granted permissions include publish_actions.
        return accessToken != null && accessToken.getPermissions().contains(PUBLISH_ACTIONS);
    }

    /**
     * After a publish-permission request, a decline raises the stored decline count and falls back
     * to the share dialog. A grant posts directly through ShareApi. If neither holds, nothing is
     * shared or reported.
     */
    private boolean isDeclinedPublicPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean userDeny = accessToken != null && accessToken.getDeclinedPermissions().contains(PUBLISH_ACTIONS);
        if(userDeny){
            setUserRejectPublishAction(true);
            showFBDialog();
        }else if(hasPublishPermission()){
            postGraphRequest();
        }
        return userDeny;
    }

    /**
     * Maps purchase fields to the Facebook standard parameter names; the channel goes under
     * fb_search_string. The value stays a string, and logFBEvent parses it. Any exception goes to
     * CrashManager instead of being thrown.
     */
    public void logPurchaseFBEvent(String purchaseAction, String purchaseChannel,
                          String productType, String productID, String value, String currencyCode) {
        try {
            JSONObject dataJsonObj = new JSONObject();
            dataJsonObj.put("fb_content_type", productType);
            dataJsonObj.put("fb_content_id", productID);
            dataJsonObj.put("fb_currency", currencyCode);
            dataJsonObj.put("fb_search_string", purchaseChannel);

            JSONObject eventJsonObj = new JSONObject();
            eventJsonObj.put("type", purchaseAction);
            eventJsonObj.put("valueNum", value);
            eventJsonObj.put("data", dataJsonObj);

            logFBEvent(eventJsonObj.toString());
        } catch (Exception exception) {
            CrashManager.catchException(exception, "");
        }
    }

    /**
     * Parses a JSON string with "type", "valueNum" and "data", copies every data entry into a
     * Bundle as a string, and logs the event, with the value when there is one. Malformed JSON
     * returns quietly without logging.
     */
    public void logFBEvent(String logParamsJson) {
        if(!FacebookSdk.isInitialized()) {
            Log.w(TAG, "logFBEvent is error : facebook sdk is not initialized!");
            return;
        }

        //解析数据
        String logType = "";
        double logValue;
        JSONObject paramsJsonObj = null;
        try {
            JSONObject jsonObject = new JSONObject(logParamsJson);
            logType = jsonObject.optString("type");
            // optDouble yields NaN when "valueNum" is missing or cannot be read as a number; a
            // numeric string such as "4.99" becomes 4.99.
            logValue = jsonObject.optDouble("valueNum");
            paramsJsonObj = jsonObject.optJSONObject("data");
        }
        catch (Exception exception) {
            return;
        }

        Bundle paramsBundle = new Bundle();
        try {
            // Without a "data" object, paramsJsonObj is null, the keys call throws, and the event
            // is dropped.
            Iterator<String> keyIterator = paramsJsonObj.keys();
            while(keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = paramsJsonObj.optString(key);
                paramsBundle.putString(key, value);
            }
        } catch (Exception exception) {
            return;
        }

        //记录事件
        AppEventsLogger logger = AppEventsLogger.newLogger(_activity);
        // A NaN value means none was given, so the overload without a value is used.
        if(Double.isNaN(logValue)) {
            logger.logEvent(logType, paramsBundle);
        } else {
            logger.logEvent(logType, logValue, paramsBundle);
        }
    }
}
