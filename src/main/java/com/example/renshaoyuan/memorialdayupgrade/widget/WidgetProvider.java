package com.example.renshaoyuan.memorialdayupgrade.widget;

import android.appwidget.AppWidgetProvider;

/**
 * Provider of the home-screen widget. For now it only names the extra that carries a tapped row's
 * index into the app (the factory's "extra_data"); the list binding comes with the widget itself.
 */
public class WidgetProvider extends AppWidgetProvider {

    public static final String EXTRA_WORD = "extra_data";
}
