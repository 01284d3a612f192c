/*
 * Defines four fixed product id strings, one for each subscription period from a week to a year.
 */
package com.android.vending.constant;

public class ConstantTime {

    public static final String SKU_SUBSCRIBE_PERIOD_WEEK = "dayscounter_weekcard";

    public static final String SKU_SUBSCRIBE_PERIOD_MONTH = "dayscounter_monthcard";

    public static final String SKU_SUBSCRIBE_PERIOD_SEASON = "dayscounter_quartercard";

    public static final String SKU_SUBSCRIBE_PERIOD_YEAR = "dayscounter_annualcard";

}
