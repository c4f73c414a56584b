package com.branozo.onesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/**
 * What the onesdk tests share: an activity, the main looper, manifest meta-data, a request queue
 * that reaches no host (every request fails as without network), and the BI purchase log.
 */
public class TestHost {
    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the check holds, for answers that come from other threads; tells whether it holds. */
    public static boolean idleUntil(java.util.function.BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return check.getAsBoolean();
    }

    /** A picked photo: the matrix drawn black on white, saved as PNG in the cache folder. */
    public static Uri png(Context context, String name, BitMatrix matrix) throws Exception {
        int size = matrix.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void meta(Activity activity, String key, String value) {
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        metaData.putString(key, value);
    }

    /**
     * Gives the app's request queue a network that fails every request as without network, so no
     * vendor's fixed host is ever asked. {@link #loopbackNetwork} brings the real one back.
     */
    public static void offlineNetwork(Activity activity) throws Exception {
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        queue.start();
        set(NetworkVolleyManager.getInstance(activity), "requestQueue", queue);
    }

    /** A fresh request queue with the real network, for tests that talk to the loopback stand-ins. */
    public static void loopbackNetwork() throws Exception {
        setStatic(NetworkVolleyManager.class, "instance", null);
    }

    /** A fresh BIManager that caches its logs in the activity's files and posts them to loopback. */
    public static void initBI(Activity activity) throws Exception {
        setStatic(BIManager.class, "instance", null);
        BIManager.getInstance().init(activity, "token", "store", "cn", "http://127.0.0.1:9/log");
    }

    public static String biLogs(Activity activity) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "onesdk.cached.dat").toPath()));
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) throws Exception {
        Field field = field(target.getClass(), name);
        return (T) field.get(target);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getStatic(Class<?> type, String name) throws Exception {
        return (T) field(type, name).get(null);
    }

    public static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
