package com.branozo.jelly.purchase;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The IAP BI gateway's wire format: the JSON text is Base64 encoded, then gzip compressed; answers
 * come back the same way.
 */
public class SomeUtils {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] decompressv2(byte[] data) throws IOException {
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = gzip.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        gzip.close();
        return out.toByteArray();
    }

    /**
     * true encodes, false decodes what true produced.
     */
    public static byte[] en_deCodeV2(byte[] data, boolean encode) {
        return encode ? Base64.encode(data, Base64.NO_WRAP) : Base64.decode(data, Base64.NO_WRAP);
    }
}
