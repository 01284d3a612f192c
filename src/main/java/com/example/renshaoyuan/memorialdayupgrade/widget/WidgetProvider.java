/*
 * Builds the list widget's views for each widget id and points its list at WidgetService. onUpdate
 * sets the remote adapter, an empty view and a tap template that launches the app. It then pushes
 * the views and asks the list of every given id to reload. onReceive catches update broadcasts
 * that carry no ids and runs onUpdate over all of this provider's widgets.
 */
package com.example.renshaoyuan.memorialdayupgrade.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.example.renshaoyuan.memorialdayupgrade.R;

/**
 * 类  名:    WidgetProvider
 * 功  能:    桌面小插件：纪念日列表
 *           列表由WidgetService提供，点击一行打开应用；
 *           应用在添加、修改、删除及启动时发出不带widget id的ACTION_APPWIDGET_UPDATE广播，收到后刷新列表
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Extra that carries a tapped row's index into the app (the factory's "extra_data").
     */
    public static final String EXTRA_WORD = "extra_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The stock provider only calls onUpdate when the broadcast names widget ids; the app's
        // own broadcasts name none, so every widget of this provider is updated here.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                && intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) == null) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
            // With no placed widgets there is nothing to update, so onUpdate is skipped.
            if (ids != null && ids.length > 0) {
                onUpdate(context, manager, ids);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_memoryday_list);

            // 列表数据由WidgetService提供；data不同，每个widget各自绑定
            Intent serviceIntent = new Intent(context, WidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intents that differ only in their extras compare as equal. The intent's own URI,
            // which includes the widget id extra, is therefore stored as data to keep each
            // widget's adapter separate.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.lv_widget, serviceIntent);
            views.setEmptyView(R.id.lv_widget, R.id.tv_widget_empty);

            // 点击一行打开应用，行的填充intent带上EXTRA_WORD
            Intent openIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // One PendingIntent with request code 0 serves every widget and every row. Each row's
            // fill-in intent adds its own extras when it is tapped.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.lv_widget, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // 通知列表重新读取数据（RemoteViewsFactory.onDataSetChanged）
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_widget);
    }
}
