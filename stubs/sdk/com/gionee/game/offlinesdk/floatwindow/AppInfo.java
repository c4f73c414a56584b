// Stand-in for the Gionee offline game SDK's app keys; it only keeps the values.
package com.gionee.game.offlinesdk.floatwindow;

public class AppInfo {
    private String apiKey;
    private String privateKey;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
