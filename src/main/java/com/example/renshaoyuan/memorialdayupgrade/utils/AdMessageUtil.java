package com.example.renshaoyuan.memorialdayupgrade.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Helpers for the ad page.
 */
public class AdMessageUtil {

    /**
     * Whether the app holds the given permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
