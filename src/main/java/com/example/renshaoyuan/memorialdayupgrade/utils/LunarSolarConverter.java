/*
 * Converts between lunar and Gregorian dates by counting days from one anchor, the first day of
 * lunar year 1900. leapMonth, leapDays, monthDays and yearDays read each year's month lengths from
 * LUNAR_INFO. Both conversions walk whole years, then months, and add up those lengths. epochDay
 * and fromEpochDay turn Gregorian dates into day counts and back, so the anchor and the result
 * meet on one scale. Only years 1900 to 2100 are covered.
 */
package com.example.renshaoyuan.memorialdayupgrade.utils;

/**
 * 农历与公历互相转换（1900-2100），按年份信息表逐月计算，包含闰月。
 */
public class LunarSolarConverter {

    /**
     * 每个农历年一项，1900 年起。
     * 低 4 位：闰月月份（0 表示无闰月）；
     * 第 4-15 位：正月到腊月是否为大月（30 天），正月在第 15 位；
     * 第 16 位：闰月是否为大月。
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
            0x0d520                                                                                    // 2100
    };

    /**
     * MIN_YEAR is the year of LUNAR_INFO's first entry, so year - MIN_YEAR is the table index.
     */
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;
    /** 农历 1900 年正月初一是公历 1900-01-31。 */
    private static final long BASE_EPOCH_DAY = epochDay(1900, 1, 31);

    /** 农历某年的闰月月份，无闰月为 0。 */
    public static int leapMonth(int lunarYear) {
        // A year outside the table throws ArrayIndexOutOfBoundsException here and in the other
        // table readers, because none of them calls checkYear.
        return LUNAR_INFO[lunarYear - MIN_YEAR] & 0xf;
    }

    /** 农历某年闰月的天数，无闰月为 0。 */
    public static int leapDays(int lunarYear) {
        if (leapMonth(lunarYear) == 0) {
            return 0;
        }
        return (LUNAR_INFO[lunarYear - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /** 农历某年某（非闰）月的天数。 */
    public static int monthDays(int lunarYear, int lunarMonth) {
        // Shifting 0x10000 right by the month number selects that month's flag: month 1 tests
        // 0x8000 and month 12 tests 0x10. Only months 1 to 12 give a meaningful result.
        return (LUNAR_INFO[lunarYear - MIN_YEAR] & (0x10000 >> lunarMonth)) != 0 ? 30 : 29;
    }

    /** 农历某年的总天数。 */
    public static int yearDays(int lunarYear) {
        int sum = 0;
        for (int m = 1; m <= 12; m++) {
            sum += monthDays(lunarYear, m);
        }
        return sum + leapDays(lunarYear);
    }

    /**
     * First adds the days of all earlier years, then the days of the earlier months of this year.
     * The leap month's days follow the regular month it repeats. A leap-month date also gets the
     * regular month of the same number, which comes before it. Example with leap month 4: for leap
     * 4 day 1, months 1 to 3 and regular month 4 are summed and the day adds 0. For month 5, the
     * leap month's days are added after month 4. The day itself is not range-checked.
     */
    public static Solar LunarToSolar(Lunar lunar) {
        int year = lunar.getLunarYear();
        int month = lunar.getLunarMonth();
        checkYear(year);
        long offset = 0;
        for (int y = MIN_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        int leap = leapMonth(year);
        // 闰月只在该年确有此闰月时才算
        boolean isLeap = lunar.isIsleap() && leap == month;
        for (int m = 1; m < month; m++) {
            offset += monthDays(year, m);
            if (m == leap) {
                offset += leapDays(year);
            }
        }
        if (isLeap) {
            offset += monthDays(year, month);
        }
        offset += lunar.getLunarDay() - 1;
        return fromEpochDay(BASE_EPOCH_DAY + offset);
    }

    public static Lunar SolarToLunar(Solar solar) {
        long offset = epochDay(solar.getSolarYear(), solar.getSolarMonth(), solar.getSolarDay()) - BASE_EPOCH_DAY;
        if (offset < 0) {
            throw new IllegalArgumentException("date before lunar 1900-01-01");
        }
        int year = MIN_YEAR;
        // Removes whole years while the offset still covers one. If the count runs past 2100, the
        // year becomes 2101 and checkYear throws.
        while (year <= MAX_YEAR && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        checkYear(year);
        int leap = leapMonth(year);
        int month = 1;
        boolean isLeap = false;
        // Tests the regular month first, then its leap copy when this is the leap month. The loop
        // ends inside the year because offset is now below yearDays, which is the sum of these
        // same lengths.
        while (true) {
            int days = monthDays(year, month);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (month == leap) {
                days = leapDays(year);
                if (offset < days) {
                    isLeap = true;
                    break;
                }
                offset -= days;
            }
            month++;
        }
        Lunar lunar = new Lunar();
        lunar.setLunarYear(year);
        lunar.setLunarMonth(month);
        // offset is the zero-based day inside the found month.
        lunar.setLunarDay((int) offset + 1);
        lunar.setIsleap(isLeap);
        return lunar;
    }

    private static void checkYear(int year) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            throw new IllegalArgumentException("lunar year out of range 1900-2100: " + year);
        }
    }

    /** 公历日期距 1970-01-01 的天数（前推格里历）。 */
    private static long epochDay(int year, int month, int day) {
        // Years are counted from March so the leap day ends the year, which makes January and
        // February belong to the year before. An era of 400 years has 146097 days, and subtracting
        // 719468 puts the Unix epoch at 0. Example: 1970, 1, 1 gives y 1969, era 4, yoe 369, doy
        // 306 and doe 135080, and 4 * 146097 + 135080 - 719468 = 0.
        long y = month <= 2 ? year - 1 : year;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        // The month is mapped to a March-based index, 0 for March up to 11 for February. (153 *
        // index + 2) / 5 then gives the month's first day in that year: 0 for March, 31 for April,
        // 337 for February.
        long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    private static Solar fromEpochDay(long epochDay) {
        long z = epochDay + 719468;
        long era = Math.floorDiv(z, 146097);
        long doe = z - era * 146097;
        // Removes the leap days inside the era before dividing by 365, which gives the year within
        // the era.
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long y = yoe + era * 400;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        long d = doy - (153 * mp + 2) / 5 + 1;
        // mp values 10 and 11 are January and February, which belong to the next civil year.
        long m = mp + (mp < 10 ? 3 : -9);
        if (m <= 2) {
            y++;
        }
        return new Solar((int) y, (int) m, (int) d);
    }
}
