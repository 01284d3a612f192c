/*
 * Static query and update helpers over LitePal's DataSupport for MemorydayModel and CategoryModel
 * rows. Memoryday lookups filter on memorydayStatus, where 1 marks rows in the normal listings and
 * 0 marks rows returned by getDeletedMemorydays. They can also filter on memorydayCategoryId, then
 * order by one of the date columns. Category lookups order by categoryIndex, and several return
 * null instead of an empty result, so callers must check. deleteCategory uses getCategoryModel and
 * getEventCategoryModel to reassign entries before it removes a category.
 */
package com.example.renshaoyuan.memorialdayupgrade.db;

import android.util.Log;

import java.util.List;
import java.util.UUID;

import org.litepal.crud.DataSupport;

public class DataService {

    /**
     * The constructor is private and every method is static, so callers use the class directly.
     */
    private DataService(){

    }

    public static DataService.SingletonHolder getInstance(){

        return DataService.SingletonHolder.instance;
    }
    private static class SingletonHolder {
        private static DataService.SingletonHolder instance = new DataService.SingletonHolder();
    }

    /**
     * 获取所有的纪念日
     */
    public static List<MemorydayModel> getMemorydays(){
        // Has no status filter and no order clause, so status 0 rows are included.
        List<MemorydayModel> memorydayModels = DataSupport.findAll(MemorydayModel.class);
        return memorydayModels;
    }

    /**
     * 按memorySortIndex升序获取所有的纪念日（参数asc未使用）
     */
    public static List<MemorydayModel> getMemorydays(boolean asc){
        // Also ignores memorydayStatus; ascending memorySortIndex puts the smallest value first.
        List<MemorydayModel> memorydayModels = DataSupport.
                order("memorySortIndex asc").
                find(MemorydayModel.class);
        return memorydayModels;
    }

    /**
     * Hard delete of only the first row with this memorydayId. No match does nothing, and any
     * duplicate rows after the first are left in place.
     */
    public static void deleteMemorydayById(String memorydayId){
        List<MemorydayModel> memorydayModels = DataSupport.where("memorydayId=?", memorydayId).find(MemorydayModel.class);
        if (memorydayModels.size() > 0){
            MemorydayModel memorydayModel = memorydayModels.get(0);
            memorydayModel.delete();
        }
    }

    /**
     * Returns null when no row has this memorydayId; with duplicates, the first row found wins.
     */
    public static MemorydayModel getMemorydayModel(String memorydayId){
        MemorydayModel memorydayModel = null;
        List<MemorydayModel> memorydayModels = DataSupport.where("memorydayId=?", memorydayId).find(MemorydayModel.class);
        if (memorydayModels.size() > 0){
            memorydayModel = memorydayModels.get(0);
        }
        return memorydayModel;
    }

    /**
     * A null or empty categoryId means all categories; only status 1 rows are returned, most
     * recently modified first.
     */
    public static List<MemorydayModel> getMemorydays(String categoryId){
        List<MemorydayModel> memorydayModels =  null;
        if (categoryId == null || categoryId.isEmpty()){
            memorydayModels = DataSupport.where("memorydayStatus=?", String.valueOf(1)).
                    order("memorydayModifyDate desc").
                    find(MemorydayModel.class);
        } else {
            memorydayModels = DataSupport.where("memorydayStatus=? and memorydayCategoryId=?", String.valueOf(1), categoryId).
                    order("memorydayModifyDate desc").
                    find(MemorydayModel.class);
        }
        return memorydayModels;
    }

    /**
     * @param sortIndex 0按纪念日顺序 1按修改顺序 其他按创建顺序
     */
    public static List<MemorydayModel> getMemorydays(String categoryId, int sortIndex){
        // Unlike the one-argument overload, only null means all categories, and an empty string is
        // used as a filter value. Example: sortIndex 0 orders by memorydayDate and 1 by
        // memorydayModifyDate, while 2 or -1 fall through to memorydayCreateDate, all newest
        // first.
        List<MemorydayModel> memorydayModels =  null;
        if (categoryId != null) {
            if (sortIndex == 0){
                memorydayModels = DataSupport.where("memorydayStatus=? and memorydayCategoryId=?", String.valueOf(1), categoryId).
                        order("memorydayDate desc").
                        find(MemorydayModel.class);
            }else if (sortIndex == 1){
                memorydayModels = DataSupport.where("memorydayStatus=? and memorydayCategoryId=?", String.valueOf(1), categoryId).
                        order("memorydayModifyDate desc").
                        find(MemorydayModel.class);
            }else {
                memorydayModels = DataSupport.where("memorydayStatus=? and memorydayCategoryId=?", String.valueOf(1), categoryId).
                        order("memorydayCreateDate desc").
                        find(MemorydayModel.class);
            }
        } else {
            if (sortIndex == 0){
                memorydayModels = DataSupport.where("memorydayStatus=?", String.valueOf(1)).
                        order("memorydayDate desc").
                        find(MemorydayModel.class);
            }else if (sortIndex == 1){
                memorydayModels = DataSupport.where("memorydayStatus=?", String.valueOf(1)).
                        order("memorydayModifyDate desc").
                        find(MemorydayModel.class);
            }else {
                memorydayModels = DataSupport.where("memorydayStatus=?", String.valueOf(1)).
                        order("memorydayCreateDate desc").
                        find(MemorydayModel.class);
            }
        }
        return memorydayModels;
    }

    /**
     * Returns status 0 rows, newest modification first; rows with an equal memorydayModifyDate
     * fall back to ascending memorydayIndex.
     */
    public static List<MemorydayModel> getDeletedMemorydays(){
        List<MemorydayModel> memorydayModels = null;
        memorydayModels = DataSupport.where("memorydayStatus=?", String.valueOf(0)).
                order("memorydayModifyDate desc, memorydayIndex asc").
                find(MemorydayModel.class);
        return memorydayModels;
    }


    /**
     * 通过categoryId获取对应类别，如果该项类别不存在则返回null
     */
    public static CategoryModel getCategoryModel(String categoryId){
        // Returns the first row when several share a categoryId.
        CategoryModel categoryModel = null;
        List<CategoryModel> categoryModels = DataSupport.where("categoryId=?", categoryId).find(CategoryModel.class);
        if (categoryModels.size() > 0){
            categoryModel = categoryModels.get(0);
        }
        return categoryModel;
    }

    /**
     * 通过CategoryName查找对应的类别模型，找不到时返回记为“事件”的模型
     */
    public static CategoryModel getCategoryModelByCategoryName(String categoryName){
        // An unmatched, null or empty name falls back to getEventCategoryModel, which itself
        // returns null when no category is named 事件, so the result can still be null.
        CategoryModel categoryModel =  null;
        if (categoryName != null && !categoryName.isEmpty()){
            List<CategoryModel> categoryModels = DataSupport.where("categoryName=?", categoryName).find(CategoryModel.class);
            if (categoryModels.size() > 0){
                categoryModel = categoryModels.get(0);
            }else {
                categoryModel = getEventCategoryModel();
            }
        } else {
            categoryModel = getEventCategoryModel();
        }
        return categoryModel;
    }

    /**
     * 按categoryIndex排序获取类别，没有结果时返回null
     */
    public static List<CategoryModel> getCategoryModels(String categoryId, boolean desc) {
        // A null categoryId skips the id filter and lists every category, ordered by categoryIndex
        // in the chosen direction.
        List<CategoryModel> categoryModels = null;
        if (categoryId != null) {
            if (desc){
                categoryModels = DataSupport.where("categoryId=?", categoryId).
                        order("categoryIndex desc").
                        find(CategoryModel.class);
            }else {
                categoryModels = DataSupport.where("categoryId=?", categoryId).
                        order("categoryIndex asc").
                        find(CategoryModel.class);
            }
        } else {
            if (desc){
                categoryModels = DataSupport.order("categoryIndex desc").
                        find(CategoryModel.class);
            }else {
                categoryModels = DataSupport.order("categoryIndex asc").
                        find(CategoryModel.class);
            }
        }
        if (categoryModels.size() <= 0) {
            categoryModels = null;
        }
        return categoryModels;
    }

    /**
     * This method and getLastCategoryModel both sort ascending by categoryIndex. This one takes
     * element 0 and the other takes the final element, and each returns null when no category
     * exists.
     */
    public static CategoryModel getFirstCategoryModel(){
        CategoryModel firstCategoryModel = null;
        List<CategoryModel> categoryModels = DataSupport.
                order("categoryIndex asc").
                find(CategoryModel.class);
        if (categoryModels.size() > 0){
            firstCategoryModel = categoryModels.get(0);
        }
        return firstCategoryModel;
    }

    public static CategoryModel getLastCategoryModel(){
        CategoryModel lastCategoryModel = null;
        List<CategoryModel> categoryModels = DataSupport.
                order("categoryIndex asc").
                find(CategoryModel.class);
        if (categoryModels.size() > 0){
            lastCategoryModel = categoryModels.get(categoryModels.size()-1);
        }
        return lastCategoryModel;
    }


    /**
     * Matches the literal name 事件 exactly; renaming that category makes this method, and the
     * fallbacks built on it, return null.
     */
    public static CategoryModel getEventCategoryModel(){
        CategoryModel categoryTmp = null;
        List<CategoryModel> categoryModels = DataSupport.where("categoryName=?", "事件").find(CategoryModel.class);
        if (categoryModels.size() > 0){
            categoryTmp = categoryModels.get(0);
        }
        return categoryTmp;
    }

    /**
     * 获取所有的纪念类别
     * @return 类别列表
     */
    public static List<CategoryModel> getCategoryModels(){
        // findAll has no order clause, so callers must not rely on categoryIndex order here.
        List<CategoryModel> categoryModels = null;
        categoryModels =  DataSupport.findAll(CategoryModel.class);
        if (categoryModels == null){
            categoryModels = null;
        }
        return categoryModels;
    }

    /**
     * Preconditions: the category must still be stored and a category named 事件 must exist, or the
     * getCategoryId calls on the null results throw NullPointerException.
     */
    public static void deleteCategory(CategoryModel categoryModel){
        if (categoryModel == null || categoryModel.getCategoryId() == null){
            return ;
        }
        CategoryModel tmpCategoryModel = DataService.getCategoryModel(categoryModel.getCategoryId());
        CategoryModel eventCategoryModel = DataService.getEventCategoryModel();
        // 将该类别下的纪念日移到“事件”类别
        MemorydayModel tmpMemorydayModel = new MemorydayModel();
        tmpMemorydayModel.setMemorydayCategoryId(eventCategoryModel.getCategoryId());
        // LitePal's updateAll writes only the fields set away from their defaults, so only
        // memorydayCategoryId changes. It changes on every row of the old category, whatever the
        // row's status.
        tmpMemorydayModel.updateAll("memorydayCategoryId = ?",tmpCategoryModel.getCategoryId());
        // Deleting after the move leaves no memoryday pointing at a removed categoryId.
        tmpCategoryModel.delete();
    }

    /**
     * Invalid arguments are ignored silently; otherwise every row sharing the categoryId is
     * renamed and the row count is only logged.
     */
    public static void modifyCategory(CategoryModel categoryModel, String categoryName){
        if (categoryModel == null || categoryModel.getCategoryId() == null
                || categoryName == null || categoryName.isEmpty()){
            return ;
        }else{
            CategoryModel tmpCategoryModel = new CategoryModel();
            tmpCategoryModel.setCategoryName(categoryName);
            int rows = tmpCategoryModel.updateAll("categoryId = ?",categoryModel.getCategoryId());
            Log.d("DataService", "成功修改" + String.valueOf(rows) + "条记录!");
        }

    }

    /**
     * 获取最后一个类别的下一个index数值，用于新建类别的时候的index
     * @return 当前类别最大index+1
     */
    public static int getCurrentCategoryIndex(){
        // This default is returned when no category exists; otherwise the result is the largest
        // categoryIndex plus one, e.g. a highest index of 9 gives 10.
        int index = 6;

        List<CategoryModel> categoryModels = DataSupport.order("categoryIndex desc").find(CategoryModel.class);
        if (categoryModels.size() > 0){
            CategoryModel categoryModel = categoryModels.get(0);
            index = categoryModel.getCategoryIndex() + 1;
        }
        return index;
    }

    /**
     * Random UUID in its 36-character hyphenated form; uniqueness is not checked against stored
     * ids.
     */
    public static String getUniqueIdentifier(){
        return UUID.randomUUID().toString();
    }
}
