package com.example.renshaoyuan.memorialdayupgrade.views;

import android.support.v4.view.ViewPager;

/**
 * 类  名 :  PageIndicator
 * 功  能 :  自定义view 实现ViewPager 的标签指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
         * Bind the indicator to a ViewPager.
         *
         * @param view
         */
        void setViewPager(ViewPager view);

        /**
         * Same binding as setViewPager(view), with initialPosition passed along for the starting
         * page.
         */
        void setViewPager(ViewPager view, int initialPosition);

        void setCurrentItem(int item);


        void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);


        void notifyDataSetChanged();
}
