/*
 * Checks both converters on fixed dates, including lunar New Year, the days around a leap month
 * and dates in 1900 and 2100. It also checks the text DateManager builds per format code and its
 * day-gap and same-day helpers.
 */
package com.example.renshaoyuan.memorialdayupgrade.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.renshaoyuan.memorialdayupgrade.lunar.LunarCalendar;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/**
 * Lunar conversion against known dates (New Year, leap months) and the date formats the screens
 * show.
 */
public class AddDateTest {

    /**
     * Formats as year-month-day with L before a leap month, so 2023-03-22 gives "2023-L2-1".
     */
    private static String lunar(int y, int m, int d) {
        Lunar l = LunarSolarConverter.SolarToLunar(new Solar(y, m, d));
        return l.getLunarYear() + "-" + (l.isIsleap() ? "L" : "") + l.getLunarMonth() + "-" + l.getLunarDay();
    }

    private static String solar(int y, int m, int d, boolean leap) {
        Solar s = LunarSolarConverter.LunarToSolar(new Lunar(y, m, d, leap));
        return s.getSolarYear() + "-" + s.getSolarMonth() + "-" + s.getSolarDay();
    }

    /**
     * clear() zeroes minutes, seconds and milliseconds, so two calls with the same arguments give
     * equal Dates; m is 1-based and shifted to Calendar's 0-based month.
     */
    private static Date date(int y, int m, int d, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, hour, 0);
        return c.getTime();
    }

    @Test
    public void convertsKnownDatesAndLeapMonthsBothWays() {
        assertEquals("2020-1-1", lunar(2020, 1, 25));
        assertEquals("2019-12-30", lunar(2020, 1, 24));
        // One day apart, 2023-03-21 is day 30 of month 2 and 2023-03-22 opens leap month 2.
        assertEquals("2023-L2-1", lunar(2023, 3, 22));
        assertEquals("2023-2-30", lunar(2023, 3, 21));
        assertEquals("2020-L4-1", lunar(2020, 5, 23));
        assertEquals("1987-L6-1", lunar(1987, 7, 26));
        assertEquals("1900-1-1", lunar(1900, 1, 31));
        assertEquals("2100-12-1", lunar(2100, 12, 31));

        assertEquals("2020-5-23", solar(2020, 4, 1, true));
        assertEquals("2020-4-23", solar(2020, 4, 1, false));
        assertEquals("2027-2-6", solar(2027, 1, 1, false));
        // A leap flag for a month that has no leap in that year gives the ordinary month.
        assertEquals("2021-2-12", solar(2021, 1, 1, true));

        // The fourth element is 1 for a leap month and 0 otherwise.
        assertArrayEquals(new int[]{2020, 4, 1, 1}, LunarCalendar.solarToLunar(2020, 5, 23));
        assertArrayEquals(new int[]{2024, 8, 15, 0}, LunarCalendar.solarToLunar(2024, 9, 17));
    }

    @Test
    public void formatsEachDateFormatAndLunarNames() {
        Date d = date(2020, 3, 5, 10); // a Thursday
        // With the lunar flag false, the format code picks the layout; with it true, codes 6 and 0
        // both give lunar text.
        assertEquals("2020-3-05(周四)", DateManager.formattedDateString(d, 0, false));
        assertEquals("3月05,2020(周四)", DateManager.formattedDateString(d, 1, false));
        assertEquals("05/3/2020(周四)", DateManager.formattedDateString(d, 3, false));
        assertEquals("053月2020(周四)", DateManager.formattedDateString(d, 6, false));
        assertEquals("2020年闰四月初一", DateManager.formattedDateString(date(2020, 5, 23, 0), 6, true));
        assertEquals("2023年腊月三十", DateManager.formattedDateString(date(2024, 2, 9, 0), 0, true));
    }

    @Test
    public void countsWholeCalendarDaysAndFindsTheSameDayInAnotherYear() {
        // Gaps count calendar days, not 24-hour spans. 23:00 to the next midnight is 1, and a year
        // back across 29 February 2020 is -366.
        assertEquals(1, DateManager.getGapDays(date(2020, 3, 6, 0), date(2020, 3, 5, 23)));
        assertEquals(-366, DateManager.getGapDays(date(2019, 3, 5, 23), date(2020, 3, 5, 0)));
        assertEquals(0, DateManager.getGapDays(date(2020, 3, 5, 0), date(2020, 3, 5, 23)));
        assertEquals(date(2020, 5, 1, 0), DateManager.generateTime("yyyyMMdd", 2020, 5, 1));
        Calendar c = Calendar.getInstance();
        // 29 February has no match in 2021, so the helper is expected to give 28 February.
        c.setTime(DateManager.getTodayOfTargetYear(date(2020, 2, 29, 8), 2021));
        assertEquals("2021-2-28", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
    }
}
