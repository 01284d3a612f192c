/*
 * Holds one shared string constant naming an UpdateWidgetService by package path.
 */
package com.example.renshaoyuan.memorialdayupgrade.constants;

public class Constants {
    public static final String UPDATE_WIDGET_NAME = "com.example.renshaoyuan.memorialdayupgrade.widget.UpdateWidgetService";
}
