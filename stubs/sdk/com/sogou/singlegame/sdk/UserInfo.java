// Stand-in for the Sogou single-game SDK's signed-in user.
package com.sogou.singlegame.sdk;

public class UserInfo {
    private final String userId;
    private final String nickName;

    public UserInfo(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }
}
