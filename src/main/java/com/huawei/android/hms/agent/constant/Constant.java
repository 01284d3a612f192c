/*
 * Shared static strings; only PRICE_URL is final, so the other two can be reassigned at runtime.
 */
package com.huawei.android.hms.agent.constant;

public class Constant {
    public static String FLATFORM = "huawei";
    public static String CATEGORY = "(huawei)";
    public static final String PRICE_URL = "https://prices.example/vip/jnr";
}
