package com.example.renshaoyuan.memorialdayupgrade.fenlei;

import com.example.renshaoyuan.memorialdayupgrade.db.DEST;

import java.util.List;

/**
 * Shared state of the older screens: the fragment (category) a detail was opened from and its
 * rows, the pager position, the record being edited, the chosen category, which list the
 * FenleiListAdapter ticks for (gsorfl) and the chosen old date format code (geshi).
 */
public class Singleton {
    private static Singleton instance;

    public static String whosefragment = "全部";
    public static List<DEST> mDestList;
    public static int CurrentItem;
    public static String weiyibiaoshi;
    public static String chajiantiaozhuan;
    public static boolean isXiuGai;
    public static String fenlei = "事件";
    /** "分类" (category list) or "日期格式" (date format list); never null. */
    public static String gsorfl = "分类";
    /** Old date format code, "dyiz" (first) to "dqiz" (seventh); never null. */
    public static String geshi = "dyiz";
    public static int bgColorPosition = -1;
    public static int bgImagePosition = -1;

    private Singleton() {
    }

    public static Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }
}
