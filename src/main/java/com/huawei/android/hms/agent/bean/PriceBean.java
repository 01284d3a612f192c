/*
 * Plain mutable holder for six prices, a current and an original amount for each of month, season
 * and year, each with its own getter and setter; every field reads 0.0 until it is set.
 */
package com.huawei.android.hms.agent.bean;

public class PriceBean {
    /**
     * The fields have package access, so other classes in this package can read or write them
     * without going through the accessors.
     */
    double month;
    double monthOriginalPrice;
    double season;
    double seasonOriginalPrice;
    double year;
    double yearOriginalPrice;

    public double getMonth() {
        return month;
    }

    public void setMonth(double month) {
        this.month = month;
    }

    public double getSeason() {
        return season;
    }

    public void setSeason(double season) {
        this.season = season;
    }

    public double getYear() {
        return year;
    }

    public void setYear(double year) {
        this.year = year;
    }

    public double getMonthOriginalPrice() {
        return monthOriginalPrice;
    }

    public void setMonthOriginalPrice(double monthOriginalPrice) {
        this.monthOriginalPrice = monthOriginalPrice;
    }

    public double getSeasonOriginalPrice() {
        return seasonOriginalPrice;
    }

    public void setSeasonOriginalPrice(double seasonOriginalPrice) {
        this.seasonOriginalPrice = seasonOriginalPrice;
    }

    public double getYearOriginalPrice() {
        return yearOriginalPrice;
    }

    public void setYearOriginalPrice(double yearOriginalPrice) {
        this.yearOriginalPrice = yearOriginalPrice;
    }
}
