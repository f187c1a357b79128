/*
 * Checks and requests runtime permissions for an activity. The results come back to the activity
 * with REQUEST_CODE.
 */
package com.calvetro.hqhl.foundation.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 运行时权限
 */
public class PermissionUtils {
    /**
     * The activity's permission-result callback compares the incoming code against this value.
     */
    public static final int REQUEST_CODE = 100;

    public static boolean hasRequiredPermissions(Activity activity, String[] permissions) {
        // Returns false at the first missing permission; an empty array counts as all granted.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestRequiredPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
