// Stand-in for the Meizu game service account.
package com.meizu.gameservice.auth;

public class MzAccountInfo {
    private final String uid;
    private final String name;

    public MzAccountInfo(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
