/*
 * Fades and shrinks pages as they leave the center of the ViewPager. The centered page is fully
 * opaque and full size. A page one or more widths away sits at alpha 0.5 and scale 0.9.
 */
package com.example.renshaoyuan.memorialdayupgrade.detail;

import android.support.v4.view.ViewPager;
import android.view.View;

public class GalleryTransform implements ViewPager.PageTransformer {
    private static final float MAX_SCALE = 0.9f;      //缩放倍数
    private static final float MAX_ALPHA = 0.5f;      //Alpha

    @Override
    public void transformPage(View page, float position) {
        //如果position <-1或者>1则不启用此控制 ，且必须将scale和alpha设为初始值
        if (position < -1 || position > 1) {
            page.setAlpha(MAX_ALPHA);
            page.setScaleX(MAX_SCALE);
            page.setScaleY(MAX_SCALE);
        } else {
            //如果position<=0，则对右边的页面设置为逐渐缩小并渐变；如果position>0，则对左边的页面设置为逐渐缩小并渐变
            if (position <= 0) {
                page.setAlpha(MAX_ALPHA + (((1 + position)) * (1 - MAX_ALPHA)));
            } else {
                page.setAlpha(MAX_ALPHA + (((1 - position)) * (1 - MAX_ALPHA)));
            }
            // Scale is 1 minus the distance from center, floored at 0.9. Position 0.05 gives 0.95,
            // and position 0.5 gives 0.9. Alpha rises linearly, so position -0.5 gives 0.5 + 0.5 *
            // 0.5 = 0.75.
            float scale = Math.max(MAX_SCALE, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

}
