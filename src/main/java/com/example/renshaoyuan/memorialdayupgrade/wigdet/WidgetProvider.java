/*
 * Older widget provider for the memorial-day list, wired like the newer one but opening
 * XiangQingActivity. onUpdate binds each widget's list to WidgetService and sets a row-tap
 * template. onReceive listens for the custom UPDATE_LIST action and only asks the existing lists
 * to reload their data; it does not rebuild the views.
 */
package com.example.renshaoyuan.memorialdayupgrade.wigdet;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.xiangqing.XiangQingActivity;

/**
 * 旧版桌面小插件：纪念日列表由 WidgetService 提供，点击一行打开 XiangQingActivity。
 * 其他界面改动数据后发送 UPDATE_LIST 广播，收到后刷新列表。
 */
public class WidgetProvider extends AppWidgetProvider {
    /** 点击一行时传给详情界面的列表位置 */
    public static final String EXTRA_WORD = "com.example.renshaoyuan.memorialdayupgrade.wigdet.WORD";
    /** 点击桌面数字时传给详情界面的值 */
    public static final String EXTRA_WORDER = "com.example.renshaoyuan.memorialdayupgrade.wigdet.WORDER";
    /** 刷新列表的广播 */
    public static final String UPDATE_LIST = "com.example.renshaoyuan.memorialdayupgrade.wigdet.UPDATE_LIST";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // 每个插件各自绑定列表服务，data 不同才不会共用一个工厂
            Intent svcIntent = new Intent(context, WidgetService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The intent's URI form carries the widget id, so each widget's data differs, whereas
            // the extras alone would not tell the intents apart.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.wigdet_list);
            widget.setRemoteAdapter(R.id.widget_listview, svcIntent);

            // 每一行的填充 intent 带上 EXTRA_WORD
            Intent clickIntent = new Intent(context, XiangQingActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every widget share this PendingIntent.
            // Row-specific values come from each row's fill-in intent.
            PendingIntent clickPI = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setPendingIntentTemplate(R.id.widget_listview, clickPI);

            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (UPDATE_LIST.equals(intent.getAction())) {
            // 通知列表重新读取数据（AppWidgetViewsFactory.onDataSetChanged）
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Looks up every placed widget of this provider, because the broadcast carries no ids.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
            manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_listview);
        }
    }
}
