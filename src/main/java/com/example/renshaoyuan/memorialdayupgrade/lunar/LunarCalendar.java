/*
 * Converts a Gregorian date to the lunar calendar and hands the parts back as a four-int array.
 */
package com.example.renshaoyuan.memorialdayupgrade.lunar;

import com.example.renshaoyuan.memorialdayupgrade.utils.Lunar;
import com.example.renshaoyuan.memorialdayupgrade.utils.LunarSolarConverter;
import com.example.renshaoyuan.memorialdayupgrade.utils.Solar;

/**
 * 公历转农历。
 */
public class LunarCalendar {

    /**
     * @return {农历年, 农历月, 农历日, 是否闰月(1 是闰月, 0 不是)}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        Lunar lunar = LunarSolarConverter.SolarToLunar(new Solar(year, month, day));
        // The leap flag is turned into 1 or 0 so it can share the int array with year, month and
        // day.
        return new int[]{lunar.getLunarYear(), lunar.getLunarMonth(), lunar.getLunarDay(), lunar.isIsleap() ? 1 : 0};
    }
}
