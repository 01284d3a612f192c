/*
 * Three text fields with getters and setters, stored by LitePal through DataSupport, which
 * supplies the save and query calls.
 */
package com.example.renshaoyuan.memorialdayupgrade.db;

import org.litepal.crud.DataSupport;

/**
 * 最早版本的纪念日数据表对象：标题、副标题和公历日期（"年-月-日"）。
 * MainActivity 首次启动时把这些记录迁移到 DEST。
 */
public class DaysModle extends DataSupport {

    private String mainTitle;

    private String subTitle;

    /** 公历日期，年、月、日用 "-" 连接，例如 "2016-3-8"。 */
    private String dateStr;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * Returns the text as it was stored; nothing here parses or checks it, so splitting it into
     * year, month and day is left to the reader.
     */
    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
