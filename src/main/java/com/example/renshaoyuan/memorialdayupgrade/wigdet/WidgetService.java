/*
 * Gives the widget's collection a fresh AppWidgetViewsFactory on each bind, built on the
 * application context; the factory's constructor ignores the intent.
 */
package com.example.renshaoyuan.memorialdayupgrade.wigdet;

import android.content.Intent;
import android.widget.RemoteViewsService;

//从需要被绑定的RemoteViewsFactory类中返回一个RemoteViewsFactory类的实例。
public class WidgetService extends RemoteViewsService{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return (new AppWidgetViewsFactory(this.getApplicationContext(),
                intent));
    }
}
