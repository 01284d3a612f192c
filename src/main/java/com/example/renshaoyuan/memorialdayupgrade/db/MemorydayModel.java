/*
 * LitePal record for one dated entry, stored through the save, update and delete methods it
 * inherits from DataSupport, with a getter and setter per field. DataService filters these rows by
 * memorydayStatus, memorydayCategoryId and memorydayId, and sorts them by the date fields,
 * memorydayIndex or memorySortIndex. It names these fields inside query strings, so renaming one
 * breaks those queries without a compile error. Implementing Serializable lets an instance be
 * passed as Java-serialized data.
 */
package com.example.renshaoyuan.memorialdayupgrade.db;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class MemorydayModel extends DataSupport implements Serializable {
    /**
     * DataService looks rows up with memorydayId=? and uses the first match, so a duplicate id
     * makes later rows unreachable through getMemorydayModel.
     */
    private String memorydayId;

    private String memorydayMainTitle;

    private String memorydayDescription;

    /**
     * Order key for sortIndex 0 in DataService, newest first.
     */
    private Date memorydayDate;

    /**
     * Holds a CategoryModel categoryId; deleteCategory rewrites it to the 事件 category's id when
     * the category it names is removed.
     */
    private String memorydayCategoryId;

    private boolean memorydayLunar;

    private int memorydayCycle;

    private String memorydayBgImageURI;

    private String memorydayBgColor;

    /**
     * Secondary order key, ascending, for status 0 rows in getDeletedMemorydays.
     */
    private int memorydayIndex;

    /**
     * Rows with 1 appear in the status-filtered listings and rows with 0 in getDeletedMemorydays.
     * Other values are left out of both, though the unfiltered getMemorydays overloads still
     * return them.
     */
    private int memorydayStatus;

    /**
     * Order key, newest first, for any sortIndex other than 0 or 1.
     */
    private Date memorydayCreateDate;

    /**
     * Default order key, newest first, for the status-filtered listings and for sortIndex 1.
     */
    private Date memorydayModifyDate;

    private String memoryTextColor;

    /**
     * The only order key in getMemorydays(boolean), ascending.
     */
    private long memorySortIndex;

    public String getMemorydayId() {
        return memorydayId;
    }

    public void setMemorydayId(String memorydayId) {
        this.memorydayId = memorydayId;
    }

    public String getMemorydayMainTitle() {
        return memorydayMainTitle;
    }

    public void setMemorydayMainTitle(String memorydayMainTitle) {
        this.memorydayMainTitle = memorydayMainTitle;
    }

    public String getMemorydayDescription() {
        return memorydayDescription;
    }

    public void setMemorydayDescription(String memorydayDescription) {
        this.memorydayDescription = memorydayDescription;
    }

    public Date getMemorydayDate() {
        return memorydayDate;
    }

    public void setMemorydayDate(Date memorydayDate) {
        this.memorydayDate = memorydayDate;
    }

    public String getMemorydayCategoryId() {
        return memorydayCategoryId;
    }

    public void setMemorydayCategoryId(String memorydayCategoryId) {
        this.memorydayCategoryId = memorydayCategoryId;
    }

    public boolean isMemorydayLunar() {
        return memorydayLunar;
    }

    public void setMemorydayLunar(boolean memorydayLunar) {
        this.memorydayLunar = memorydayLunar;
    }

    public int getMemorydayCycle() {
        return memorydayCycle;
    }

    public void setMemorydayCycle(int memorydayCycle) {
        this.memorydayCycle = memorydayCycle;
    }

    public String getMemorydayBgImageURI() {
        return memorydayBgImageURI;
    }

    public void setMemorydayBgImageURI(String memorydayBgImageURI) {
        this.memorydayBgImageURI = memorydayBgImageURI;
    }

    public String getMemorydayBgColor() {
        return memorydayBgColor;
    }

    public void setMemorydayBgColor(String memorydayBgColor) {
        this.memorydayBgColor = memorydayBgColor;
    }

    public int getMemorydayStatus() {
        return memorydayStatus;
    }

    public void setMemorydayStatus(int memorydayStatus) {
        this.memorydayStatus = memorydayStatus;
    }

    public int getMemorydayIndex() {
        return memorydayIndex;
    }

    public void setMemorydayIndex(int memorydayIndex) {
        this.memorydayIndex = memorydayIndex;
    }

    public Date getMemorydayCreateDate() {
        return memorydayCreateDate;
    }

    public void setMemorydayCreateDate(Date memorydayCreateDate) {
        this.memorydayCreateDate = memorydayCreateDate;
    }

    public Date getMemorydayModifyDate() {
        return memorydayModifyDate;
    }

    public void setMemorydayModifyDate(Date memorydayModifyDate) {
        this.memorydayModifyDate = memorydayModifyDate;
    }

    public String getMemoryTextColor() {
        return memoryTextColor;
    }

    public void setMemoryTextColor(String memoryTextColor) {
        this.memoryTextColor = memoryTextColor;
    }

    public long getMemorySortIndex() {
        return memorySortIndex;
    }

    public void setMemorySortIndex(long memorySortIndex) {
        this.memorySortIndex = memorySortIndex;
    }
}
