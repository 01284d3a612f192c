/*
 * Mutable holder for a Gregorian date. The converter builds one with the three-argument
 * constructor in fromEpochDay and reads its getters in SolarToLunar. No field is range-checked.
 */
package com.example.renshaoyuan.memorialdayupgrade.utils;

/**
 * 公历日期：年、月（1-12）、日。
 */
public class Solar {

    private int solarYear;
    private int solarMonth;
    private int solarDay;

    public Solar() {
    }

    public Solar(int solarYear, int solarMonth, int solarDay) {
        this.solarYear = solarYear;
        this.solarMonth = solarMonth;
        this.solarDay = solarDay;
    }

    public int getSolarYear() {
        return solarYear;
    }

    public void setSolarYear(int solarYear) {
        this.solarYear = solarYear;
    }

    public int getSolarMonth() {
        return solarMonth;
    }

    public void setSolarMonth(int solarMonth) {
        this.solarMonth = solarMonth;
    }

    public int getSolarDay() {
        return solarDay;
    }

    public void setSolarDay(int solarDay) {
        this.solarDay = solarDay;
    }
}
