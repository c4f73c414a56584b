package com.branozo.onesdk.utils;

import android.util.Base64;

/**
 * Request signatures: plain MD5, MD5 with a merchant key, and Base64 text of binary signatures.
 */
public class SignUtil {

    public static String sign(String text) {
        return MD5Util.MD5Encode(text);
    }

    /**
     * MD5(text + "&" + MD5(key)).
     */
    public static String signWithKey(String text, String key) {
        return MD5Util.MD5Encode(text + "&" + MD5Util.MD5Encode(key));
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
