/*
 * Gives the widget host a new AppWidgetViewsFactory, built on the application context, each time a
 * factory is requested.
 */
package com.example.renshaoyuan.memorialdayupgrade.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new AppWidgetViewsFactory(getApplicationContext(), intent);
    }
}
