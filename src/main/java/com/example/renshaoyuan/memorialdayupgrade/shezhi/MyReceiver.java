/*
 * Forwards broadcasts whose action is "naozhong" to send() on SettingActivity's static instance,
 * and ignores every other action.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if("naozhong".equals(intent.getAction())){
            SettingActivity.instance.send();
        }
    }
}
