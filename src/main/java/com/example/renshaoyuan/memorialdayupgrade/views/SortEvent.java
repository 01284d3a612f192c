/*
 * Carries one sort mode chosen from the four SORT_ constants below.
 */
package com.example.renshaoyuan.memorialdayupgrade.views;

/**
 * 类  名: SortEvent
 * 功  能: 承载对排序模式进行修改的信息
 */

public class SortEvent {
    //按“纪念日”进行排序
    public static final int SORT_MEMORY_DATE = 0;
    //按“修改日”进行排序
    public static final int SORT_MODIFY_DATE = 1;
    //按“创建日”进行排序
    public static final int SORT_CREATE_DATE = 2;
    //按"已删除"进行排序
    public static final int SORT_MEMORY_DELETED = 3;

    /**
     * Stored as given; the constructor and setter accept any int, not only 0 to 3.
     */
    private int sortMode;

    public SortEvent(int sortMode) {
        this.sortMode = sortMode;
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }
}
