/*
 * Hashes text as UTF-8 with MD5 and renders the 16 digest bytes as 32 lower-case hex characters.
 */
package com.branozo.onesdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public class MD5Util {

    public static String MD5Encode(String text) {
        try {
            return getMessageDigest(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            return getMessageDigest(text.getBytes());
        }
    }

    public static String getMessageDigest(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers get an empty string instead of an exception when MD5 is unavailable.
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive, so -1 prints "ff". The %02x format
            // pads small values, so 10 prints "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
