/*
 * Holds one countdown card's data as ten plain strings: event name, countdown date text, category,
 * background image id, year, month, day, weekday, and lunar month and day. Values go in through
 * the single constructor and come out through getters and setters, with no parsing or checks, so
 * any field may be null. The fields are package-private, so code in the same package can read or
 * write them directly without the accessors.
 */
package com.example.renshaoyuan.memorialdayupgrade;

/**
 * Description:卡片信息实体类
 */
public class RecycleItemMessage {

    String mainName;//事件名称
    String date;//倒计时日期信息
    String classify;//事件分类
    String backImgId;//背景图片id
    String year;//事件年份
    String moth;//事件月份
    String day;//事件日期
    String wday;//事件星期
    String nonglimoth;//农历月份
    String nongliday;//农历日期

    public String getNongliday() {
        return nongliday;
    }

    public void setNongliday(String nongliday) {
        this.nongliday = nongliday;
    }

    public String getNonglimoth() {
        return nonglimoth;
    }

    public void setNonglimoth(String nonglimoth) {
        this.nonglimoth = nonglimoth;
    }

    public String getWday() {
        return wday;
    }

    public void setWday(String wday) {
        this.wday = wday;
    }

    /**
     * Every parameter is a String, so passing two of them in the wrong order still compiles. Keep
     * call sites in exactly this order: name, date, classify, backImgId, year, moth, day, wday,
     * nonglimoth, nongliday.
     */
    public RecycleItemMessage(String mainName, String date, String classify,String
            backImgId,String year,String moth,String day,String wday,String nonglimoth,String nongliday) {
        super();
        this.mainName = mainName;
        this.date = date;
        this.classify = classify;
        this.backImgId = backImgId;
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.wday = wday;
        this.nonglimoth = nonglimoth;
        this.nongliday = nongliday;

    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getBackImgId() {
        return backImgId;
    }

    public void setBackImgId(String backImgId) {
        this.backImgId = backImgId;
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
}
