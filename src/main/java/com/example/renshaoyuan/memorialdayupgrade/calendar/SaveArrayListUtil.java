package com.example.renshaoyuan.memorialdayupgrade.calendar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 读取保存的累计使用日期列表。
 * The use days are kept in the "SearchArrayList" preferences as "Status_size" and "Status_0",
 * "Status_1", ... each a "yyyy-MM-dd" day, newest first: index 0 is the latest use day and
 * index 1 the one before it.
 */
public class SaveArrayListUtil {

    public ArrayList<String> getSearchArrayList(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SearchArrayList", Context.MODE_PRIVATE);
        ArrayList<String> list = new ArrayList<>();
        int size = sp.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            String day = sp.getString("Status_" + i, null);
            if (day != null) {
                list.add(day);
            }
        }
        return list;
    }
}
