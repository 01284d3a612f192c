// Stand-in for the Cysano pay SDK's shared settings: the plan prices and chosen plan the VIP screen writes, no payment.
package com.cysano.paycommon;

public class PayCommonConfig {
    public static final PayCommonConfig sharedCommonConfig = new PayCommonConfig();

    public static double ONEMONTH_PRICE = 2.99;
    public static double THREEMONTH_PRICE = 6.99;
    public static double ONEYEAR_PRICE = 19.99;
    public static String subPayType = "";

    /** No pay dialog is ever left open by the stand-in, so there is nothing to dismiss. */
    public void dissmissDialog() {
    }
}
