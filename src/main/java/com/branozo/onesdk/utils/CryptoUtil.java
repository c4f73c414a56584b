/*
 * Builds request signatures for the payment channels. The map overload joins the sorted, non-empty
 * parameters, appends the key's MD5, and hashes the whole string. The string overload makes an RSA
 * signature from a Base64 key. hash and decode wrap MD5Util and Android's Base64.
 */
package com.branozo.onesdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Signatures and digests for the payment channels' order requests.
 */
public class CryptoUtil {

    /**
     * MD5 over "k1=v1&k2=v2...&" + MD5(key), keys sorted, empty values left out.
     */
    public static String sign(Map<String, String> params, String key) {
        // Example: {b=2, a=1, c=""} with key k gives hash("a=1&b=2&" + hash("k")). The sort is
        // case-sensitive, so uppercase keys come before lowercase ones.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = params.get(k);
            if (TextUtils.isEmpty(v)) {
                continue;
            }
            sb.append(k).append('=').append(v).append('&');
        }
        sb.append(hash(key));
        return hash(sb.toString());
    }

    /**
     * SHA1withRSA signature of the text with a Base64 PKCS#8 private key.
     */
    public static byte[] sign(String content, String privateKey) throws Exception {
        // A malformed key fails in decode or in generatePrivate, and the exception reaches the
        // caller.
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decode(privateKey));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(content.getBytes("UTF-8"));
        return signature.sign();
    }

    public static String hash(String text) {
        return MD5Util.MD5Encode(text);
    }

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
