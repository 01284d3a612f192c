package com.cysano.paycommon.old.agent.alipay.base;

import android.app.Activity;

/**
 * Alipay settings shared by AliPayManager and the VIP screens. No app id and no private key are
 * set, so orders go out unsigned.
 */
public class AliPayCommonConfig {
    public static final AliPayCommonConfig sharedCommonConfig = new AliPayCommonConfig();

    public static final String APPID = "";
    public static final String RSA2_PRIVATE = "";

    /** Order time, yyyy-MM-dd HH:mm:ss, set by AliPayManager.currentTime(). */
    public String netTime;
    public boolean isVip = false;

    /**
     * subtype is the plan: 1 day, 2 month, 3 season, 4 year.
     */
    public void pay(String subtype, double sumplay, Activity activity, PayCallBack payCallBack) {
        AliPayManager.sharedPayManager.pay(subtype, sumplay, activity, payCallBack);
    }
}
