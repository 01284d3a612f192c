/*
 * Holds one lunar date in mutable fields with no range checks. LunarSolarConverter reads it in
 * LunarToSolar, and SolarToLunar builds a fresh one through the empty constructor and the setters.
 */
package com.example.renshaoyuan.memorialdayupgrade.utils;

/**
 * 农历日期：年、月、日，以及该月是否为闰月。
 */
public class Lunar {

    /**
     * Marks the month as the leap copy of lunarMonth. The converter honours it only when that
     * year's leap month equals lunarMonth; otherwise the date is read as the ordinary month.
     */
    private boolean isleap;
    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;

    public Lunar() {
    }

    public Lunar(int lunarYear, int lunarMonth, int lunarDay, boolean isleap) {
        this.lunarYear = lunarYear;
        this.lunarMonth = lunarMonth;
        this.lunarDay = lunarDay;
        this.isleap = isleap;
    }

    public boolean isIsleap() {
        return isleap;
    }

    public void setIsleap(boolean isleap) {
        this.isleap = isleap;
    }

    public int getLunarYear() {
        return lunarYear;
    }

    public void setLunarYear(int lunarYear) {
        this.lunarYear = lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public void setLunarMonth(int lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    public void setLunarDay(int lunarDay) {
        this.lunarDay = lunarDay;
    }
}
