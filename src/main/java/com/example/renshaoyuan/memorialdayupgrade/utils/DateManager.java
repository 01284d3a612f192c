/*
 * Formats dates for display and measures whole-day gaps. formattedDateString splits a Date into
 * local year, month and day, then either spells it as a lunar date or lays it out in one of seven
 * Gregorian formats. getGapDays, generateTime and getTodayOfTargetYear all work on calendar days,
 * not on milliseconds.
 */
package com.example.renshaoyuan.memorialdayupgrade.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：按设置的日期格式显示日期（公历或农历），计算相差天数。
 */
public class DateManager {

    /**
     * Indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEK_NAMES = {"天", "一", "二", "三", "四", "五", "六"};

    private static final String[] LUNAR_MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    private static final String[] LUNAR_DAY_NAMES = {"初一", "初二", "初三", "初四", "初五", "初六", "初七",
            "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九",
            "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /**
     * 日期格式（与日期格式设置页的列表顺序一致，只有日补零，月不补零）：
     * 0: 2020-3-05(周四)  1: 3月05,2020(周四)  2: 2020.3.05(周四)  3: 05/3/2020(周四)
     * 4: 05.3.2020(周四)  5: 2020/3/05(周四)  6: 053月2020(周四)
     * 农历日期显示为农历年、月名、日名，如 2020年闰四月初一。
     */
    public static String formattedDateString(Date date, int format, boolean lunar) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1-12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (lunar) {
            Lunar lunarDate = LunarSolarConverter.SolarToLunar(new Solar(year, month, day));
            return lunarDate.getLunarYear() + "年" + (lunarDate.isIsleap() ? "闰" : "")
                    + LUNAR_MONTH_NAMES[lunarDate.getLunarMonth() - 1] + LUNAR_DAY_NAMES[lunarDate.getLunarDay() - 1];
        }
        String y = String.valueOf(year);
        String m = String.valueOf(month);
        String d = day < 10 ? "0" + day : String.valueOf(day);
        String week = "(周" + WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1] + ")";
        // Any format outside 1-6, e.g. 7 or -1, falls through to the default year-month-day
        // layout.
        switch (format) {
            case 1:
                return m + "月" + d + "," + y + week;
            case 2:
                return y + "." + m + "." + d + week;
            case 3:
                return d + "/" + m + "/" + y + week;
            case 4:
                return d + "." + m + "." + y + week;
            case 5:
                return y + "/" + m + "/" + d + week;
            case 6:
                return d + m + "月" + y + week;
            case 0:
            default:
                return y + "-" + m + "-" + d + week;
        }
    }

    /**
     * 目标日期与当前日期相差的整天数（只比较日历日），目标在将来为正，在过去为负，同一天为 0。
     */
    public static long getGapDays(Date target, Date now) {
        // E.g. a target of 2020-03-10 23:00 and now 2020-03-05 08:00 give 5: the hours are ignored
        // because each side is first reduced to its day number.
        return (dayNumber(target) - dayNumber(now));
    }

    /**
     * 按 pattern 生成某年某月（1-12）某日的日期，时间为当天零点。
     */
    public static Date generateTime(String pattern, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields; otherwise the current hour and minute would stay in the
        // result.
        calendar.clear();
        calendar.set(year, month - 1, day);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // Formatting and then parsing cuts the date down to what the pattern holds, e.g.
            // "yyyy-MM" turns 2020-03-15 into 2020-03-01. A failed parse returns the uncut date.
            return format.parse(format.format(calendar.getTime()));
        } catch (ParseException e) {
            return calendar.getTime();
        }
    }

    /**
     * 日期在目标年份中的同月同日（2 月 29 日在平年为 2 月 28 日）。
     */
    public static Date getTodayOfTargetYear(Date date, int targetYear) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 is set before the year so that 29 February never rolls into March; e.g. 2020-02-29
        // with target 2021 becomes 2021-02-28.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, targetYear);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return calendar.getTime();
    }

    /** 本地时区下的日历日序号。 */
    private static long dayNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A UTC calendar has no daylight-saving shifts, so every day is exactly 86400000 ms long
        // and the division gives an exact day count for the local date.
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / 86400000L;
    }
}
