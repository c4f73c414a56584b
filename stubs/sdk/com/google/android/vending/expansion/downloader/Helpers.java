// Stand-in for the expansion downloader library's helpers: expansion file names, where they live, and the
// text of each download state.
package com.google.android.vending.expansion.downloader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;

import com.mfp.jelly.release.R;

import java.io.File;

public class Helpers {
    /** The library's state texts are merged into the app's resources. */
    public static int getDownloaderStringResourceIDFromState(int state) {
        switch (state) {
            case IDownloaderClient.STATE_IDLE:
                return R.string.state_idle;
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                return R.string.state_failed_unlicensed;
            default:
                return R.string.state_unknown;
        }
    }

    /** The shared storage folder Google Play puts an app's expansion files in. */
    private static File getSaveFilePath(Context c) {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
    }

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** True when the file is in the app's expansion folder with the given size; size 0 checks no size. */
    public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
        File file = new File(getSaveFilePath(c), fileName);
        if (file.exists() && (fileSize == 0 || file.length() == fileSize)) {
            return true;
        }
        if (deleteFileOnMismatch) {
            file.delete();
        }
        return false;
    }

    /** 0: no such file, 1: readable, 2: there but cannot be read. */
    public static int getFileStatus(Context c, String fileName) {
        File file = new File(getSaveFilePath(c), fileName);
        if (!file.exists()) {
            return 0;
        }
        return file.canRead() ? 1 : 2;
    }

    public static boolean canWriteOBBFile(Context c) {
        return c.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
