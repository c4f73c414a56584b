package com.branozo.onesdk.platform.permission;

/**
 * Told once a permission request ends, with PermissionHelper's result code (100 success, 200 user
 * cancel, 301 still denied after settings) and the permissions still missing, comma separated.
 */
public interface RequestPermissionListener {
    void requestComplete(int resultCode, String tips);
}
