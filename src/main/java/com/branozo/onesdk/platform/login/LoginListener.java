package com.branozo.onesdk.platform.login;

/**
 * Hears what the login platforms report: sign-in, user info, friends, shares, updates and
 * platform messages.
 */
public interface LoginListener {
    void onLogin(boolean isSuc, int socialType, String openId, String originalData);

    void onGetUserInfo(String userInfo);

    void onGetFriends(String friends);

    void onShareResult(String params);

    void onUpdate(boolean hasUpdate, int updateType, String updateInfo);

    void onExtra(int type);
}
