// Stand-in for the Cysano pay SDK's local data helper: shows a plain message dialog.
package com.cysano.paycommon.payUtils.LocalDataUtil;

import android.app.AlertDialog;
import android.content.Context;

public class LocalDataUtil {
    public static final LocalDataUtil sharedLocalUtil = new LocalDataUtil();

    public void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
