/*
 * Holds one category row for LitePal: six private fields with plain getters and setters and no
 * logic of their own. DataSupport supplies the save, update and query calls, and Serializable lets
 * a whole category be put into an Intent or Bundle as one extra.
 */
package com.example.renshaoyuan.memorialdayupgrade.db;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal table of the categories; the field names are the columns DataService queries.
 */
public class CategoryModel extends DataSupport implements Serializable {
    /**
     * A String key, kept apart from the numeric id that LitePal's DataSupport manages for each row
     * itself.
     */
    private String categoryId;

    private String categoryName;

    private int categoryIndex;

    private String categoryKey;

    private int categoryStatus;

    private int categoryType;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public int getCategoryStatus() {
        return categoryStatus;
    }

    public void setCategoryStatus(int categoryStatus) {
        this.categoryStatus = categoryStatus;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
