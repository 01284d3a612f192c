package com.cysano.paycommon.old.agent.constant;

public class Constant
{
    public static final String PRICE_URL = "https://vip-prices.example/master/jnr";

    public static String FLATFORM = "xiaomi";

    public static String CATEGORY = "(xiaomi)";
}
