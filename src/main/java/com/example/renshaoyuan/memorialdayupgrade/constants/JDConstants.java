/*
 * Holds a single public string constant, ZHD_URL, containing a web page address.
 */
package com.example.renshaoyuan.memorialdayupgrade.constants;

public class JDConstants {

    public static final String ZHD_URL = "http://wap.partner.example/cash_loan/views/third_login.html?s=YOUR_SOURCE_ID&sc=YOUR_CHANNEL_ID";
}
