/*
 * Supplies a ViewPager with one CardViewFragment per category, titled by category name, and reads
 * the caller's list live. getItemId ties each cached fragment to its category id. getItemPosition
 * returning POSITION_NONE makes the pager re-place every page after notifyDataSetChanged, so a
 * reordered or edited list shows the right pages.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.views.CardViewFragment;

import java.util.List;

/**
 * MainActivity 的分类页：每个分类一页 CardViewFragment，标题是分类名称。
 * 列表由调用者原地修改后调用 notifyDataSetChanged，页面和标签按新列表重建。
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<CategoryModel> categoryModelList;

    public MyPagerAdapter(List<CategoryModel> categoryModelList, FragmentManager fm) {
        super(fm);
        this.categoryModelList = categoryModelList;
    }

    @Override
    public Fragment getItem(int position) {
        CardViewFragment cardViewFragment = new CardViewFragment();
        // getItem is called only when no fragment is cached for the item id, so the category set
        // here stays with that fragment.
        cardViewFragment.setCategoryModel(categoryModelList.get(position));
        return cardViewFragment;
    }

    @Override
    public int getCount() {
        return categoryModelList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryModelList.get(position).getCategoryName();
    }

    /**
     * 按分类 id 区分页面（"全部" 的 id 为 null），排序后每个分类仍对应自己的页面。
     */
    @Override
    public long getItemId(int position) {
        String categoryId = categoryModelList.get(position).getCategoryId();
        // A category with a null id gets 0. Any other category gets the hash of its id string, so
        // its id stays the same when its position changes.
        return categoryId == null ? 0 : categoryId.hashCode();
    }

    /**
     * 列表变化后所有页面重新定位。
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no page keeps its position. Each page is rebuilt or
        // fetched again by item id.
        return POSITION_NONE;
    }
}
