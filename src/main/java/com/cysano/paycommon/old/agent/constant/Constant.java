package com.cysano.paycommon.old.agent.constant;

public class Constant
{
    /**
     * The VIP price server (stubs/.../PriceServer, see README) on this machine. A setting: the
     * system property vip.price.url points it elsewhere.
     */
    public static String PRICE_URL = System.getProperty("vip.price.url", "http://127.0.0.1:8765/master/jnr");

    public static String FLATFORM = "xiaomi";

    public static String CATEGORY = "(xiaomi)";
}
