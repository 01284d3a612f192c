/*
 * LitePal record, saved and queried through the DataSupport methods it inherits, whose fields are
 * all kept as strings with a getter and setter each. getMemoryDayDate is the one derived value: it
 * parses the year, moth and day strings as integers and passes them to DateManager.generateTime
 * with the yyyyMMdd pattern to build a Date. Nothing checks the strings when they are set, so
 * format errors only surface when that method is called.
 */
package com.example.renshaoyuan.memorialdayupgrade.db;

import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 创建数据库时的数据表对象
 */

public class DEST extends DataSupport {
    private String fenleiStr;

    private String mingchengStr;

    private String miaoshuStr;
    private String backImgUritoStr;
    /**
     * year, moth and day must hold plain decimal integers for getMemoryDayDate to work.
     */
    private String year;

    private String moth;

    private String day;

    private String wday;

    private String nonglimoth;

    private String nongliday;

    private String cycle;

    /**
     * weiyibiaoshiStr is stored exactly as given; this class never assigns it a value itself.
     */
    private String weiyibiaoshiStr;

    /**
     * Integer.parseInt throws NumberFormatException on null, empty or non-numeric text, such as a
     * blank day. For "2021", "03" and "07" it yields 2021, 3 and 7, because leading zeros are
     * dropped.
     */
    public Date getMemoryDayDate(){
        Integer mYear = Integer.parseInt(year);
        Integer mMonth = Integer.parseInt(moth);
        Integer mDay = Integer.parseInt(day);
        Date memoryDate = DateManager.generateTime("yyyyMMdd", mYear,mMonth,mDay);
        return memoryDate;
    }

    public String getBackImgUritoStr() {
        return backImgUritoStr;
    }

    public void setBackImgUritoStr(String backImgUritoStr) {
        this.backImgUritoStr = backImgUritoStr;
    }

    public String getMiaoshuStr() {
        return miaoshuStr;
    }

    public void setMiaoshuStr(String miaoshuStr) {
        this.miaoshuStr = miaoshuStr;
    }

    public String getMingchengStr() {
        return mingchengStr;
    }

    public void setMingchengStr(String mingchengStr) {
        this.mingchengStr = mingchengStr;
    }

    public String getFenleiStr() {
        return fenleiStr;
    }

    public void setFenleiStr(String fenleiStr) {
        this.fenleiStr = fenleiStr;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMoth() {
        return moth;
    }

    public void setMoth(String moth) {
        this.moth = moth;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWday() {
        return wday;
    }

    public void setWday(String wday) {
        this.wday = wday;
    }

    public String getNonglimoth() {
        return nonglimoth;
    }

    public void setNonglimoth(String nonglimoth) {
        this.nonglimoth = nonglimoth;
    }

    public String getNongliday() {
        return nongliday;
    }

    public void setNongliday(String nongliday) {
        this.nongliday = nongliday;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getWeiyibiaoshiStr() {
        return weiyibiaoshiStr;
    }

    public void setWeiyibiaoshiStr(String weiyibiaoshiStr) {
        this.weiyibiaoshiStr = weiyibiaoshiStr;
    }
}
