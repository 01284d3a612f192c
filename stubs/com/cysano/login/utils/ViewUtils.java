// Stand-in for the Cysano sign-in SDK: nobody is signed in, so no signed-in VIP is ever granted.
package com.cysano.login.utils;

import android.content.Context;

public class ViewUtils {

    public static boolean isCanUseVip(Context context) {
        return false;
    }

    /** The sign-in service's notices are not fetched here. */
    public static void initNotice(Context context) {
    }
}
