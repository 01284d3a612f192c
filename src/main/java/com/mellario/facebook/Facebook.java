/*
 * Configures and starts the Facebook SDK: debug mode follows the APK's debuggable flag, three
 * logging categories are enabled and the application ID is set. App activation is logged only
 * after initialization finishes.
 */
package com.mellario.facebook;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;

public class Facebook {
    private static final String TAG = Facebook.class.getCanonicalName();

    public static void init(final Application application) {

        // SDK debug output is on exactly when the installed APK carries FLAG_DEBUGGABLE.
        FacebookSdk.setIsDebugEnabled(isApkDebugable(application));
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
        // ID and logging are set before this call, and activateApp waits for the callback so it
        // runs once the SDK is ready.
        FacebookSdk.sdkInitialize(application, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                AppEventsLogger.activateApp(application );
            }
        });
    }

    /**
     * APK是否是debug版本
     */
    private static boolean isApkDebugable(Application context) {
        boolean isApkDebugable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            isApkDebugable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isApkDebugable;

    }

    /**
     * 取到FacebookApplicationId
     */
    private static String getFacebookApplicationIdFromMetaData(Context c) {
        String applicationId = "";
        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(
                    c.getPackageName(), PackageManager.GET_META_DATA);
            applicationId = ai.metaData
                    .getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationId;
    }

}
