/*
 * Receives broadcasts and tests whether the action is "naozhong"; the matching branch performs no
 * work.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver{
    //接收广播的方法
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal keeps this check from throwing when the intent carries no
        // action.
        if ("naozhong".equals(intent.getAction())){

        }
    }
}
