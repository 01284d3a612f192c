package com.example.renshaoyuan.memorialdayupgrade.category;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared state of the newer screens: the chosen background colour and background picture rows on
 * the add screen, the pager position, whether a lock code is stored, and today's date as
 * "yyyy-MM-dd".
 */
public class Singleton {
    private static Singleton instance;

    public static int bgColorPosition = -1;
    public static int bgImagePosition = -1;
    public static int CurrentItem;
    public static String code;
    public static String currentTime;

    private Singleton() {
    }

    public static Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return instance;
    }
}
