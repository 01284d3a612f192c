/*
 * Sends named analytics events, optionally with a label, to TCAgent. Calls with a null argument
 * are dropped silently instead of throwing.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

/**
 * 应用分析上报工具类
 */
public class TrackUtil {

    public static void track(Context context, String event) {
        if (null == context || null == event) return;
        // The application context is passed instead of the caller's context, so a short-lived
        // Activity is not the one handed to the SDK.
        TCAgent.onEvent(context.getApplicationContext(), event);
    }

    public static void track(Context context, String event, String label) {
        if (null == context || null == event || null == label) return;
        TCAgent.onEvent(context.getApplicationContext(), event, label);
    }

}
