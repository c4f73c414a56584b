// Stand-in for the WiFi master key (Lantern) SDK's order signer: holds no key, gives an empty signature.
package com.lantern.sdk.openapi;

public class SignUtils {
    public static String sign(String content, String privateKey) {
        return "";
    }
}
