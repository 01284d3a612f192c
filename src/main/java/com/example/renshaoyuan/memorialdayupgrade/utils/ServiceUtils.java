/*
 * Reports whether a service whose class name equals the given string is among the running services
 * listed by the ActivityManager. It answers false for null arguments, for an empty list, or for
 * any exception thrown while querying.
 */
package com.example.renshaoyuan.memorialdayupgrade.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * service工具类 包括判断是否存在
 *
 */

public class ServiceUtils {

    public static boolean isServiceRunning(Context context,
                                           String serviceName) {
        if (context == null || serviceName == null) {
            return false;
        }
        boolean isRunning = false;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = am
                    .getRunningServices(Integer.MAX_VALUE);
            if (!(serviceList.size() > 0)) {
                return false;
            }
            for (int i = 0; i < serviceList.size(); i++) {
                // The match is on the class name taken from each entry's ComponentName, so a short
                // class name without its package will not match.
                if (serviceName.equals(serviceList.get(i).service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return isRunning;
    }

}
