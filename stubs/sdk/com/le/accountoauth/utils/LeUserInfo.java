// Stand-in for the LeTV account SDK's signed-in user (never built here: nobody signs in).
package com.le.accountoauth.utils;

public class LeUserInfo {
    private final String accessToken;
    private final String userId;

    public LeUserInfo(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
