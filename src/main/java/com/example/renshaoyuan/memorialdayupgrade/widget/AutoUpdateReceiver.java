/*
 * Turns boot, screen off, screen on and the custom "WIDGET_UPDATE" action into a broadcast of the
 * standard widget-update action, so widgets refresh at those moments. Any other action does
 * nothing.
 */
package com.example.renshaoyuan.memorialdayupgrade.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 类  名:    AutoUpdateReceiver
 * 功  能:    广播接收器
 *           根据接收到的intent去更新widget
 */

public class AutoUpdateReceiver extends BroadcastReceiver {
    static final String TAG = "AutoUpdateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A single intent with no extras or widget ids is built up front and sent by each of the
        // four cases.
        Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        String action = intent.getAction();
        switch (action){
            case Intent.ACTION_BOOT_COMPLETED:{
                context.sendBroadcast(i);
                break;
            }
            //在屏幕关闭和屏幕开启的时候，更新widget
            case Intent.ACTION_SCREEN_OFF: {
                context.sendBroadcast(i);
                break;
            }

            case Intent.ACTION_SCREEN_ON: {
                context.sendBroadcast(i);
                break;
            }

            case "WIDGET_UPDATE": {
                context.sendBroadcast(i);
                break;
            }

        }

    }


}
