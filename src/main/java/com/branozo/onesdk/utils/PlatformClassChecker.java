package com.branozo.onesdk.utils;

/**
 * Tells whether an SDK class is on the class path, and transforms report bodies before they are
 * posted.
 */
public class PlatformClassChecker {

    private static final byte[] KEY = "onesdk".getBytes();

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAvailable(String className) {
        return classExists(className);
    }

    public static boolean isClassAvailable(String className) {
        return classExists(className);
    }

    /**
     * XORs every byte with the repeating key; applying it twice gives the input back.
     */
    public static byte[] encrypt(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    /**
     * Base64 without line breaks, so the body travels as plain text.
     */
    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
