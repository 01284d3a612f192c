// Stand-in for the Cysano ad adapter's utilities: opens the given screen and closes the caller.
package com.cysano.adadapter.utils;

import android.app.Activity;
import android.content.Intent;

public class CommonUtils {

    public static void startOtherActivity(Activity activity, Class target) {
        activity.startActivity(new Intent(activity, target));
        activity.finish();
    }
}
