// Stand-in for the Cysano pay SDK's pay dialog: no payment service is reachable, so every payment answers unpaid.
package com.cysano.paycommon.payWindow;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.cysano.paycommon.aliPay.PayCallBack;

public class PayDialog {
    public static final PayDialog sharedPayDialog = new PayDialog();

    /** "4000" is the pay SDK's code for a failed payment. paySuccess is never called. */
    public static final String PAY_FAIL = "4000";

    public void showPayDialog(Context context, FragmentManager fragmentManager, String subPayType, PayCallBack payCallBack) {
        if (payCallBack != null) {
            payCallBack.payFailure(PAY_FAIL);
        }
    }
}
