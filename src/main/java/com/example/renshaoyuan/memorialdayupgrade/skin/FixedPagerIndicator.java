/*
 * Draws the tab indicator for a MagicIndicator navigator as a short, fixed-width line with rounded
 * ends, centred under the selected tab. The navigator hands over each tab's bounds through
 * onPositionDataProvide. onPageSelected copies the left edge and width of the chosen tab into
 * fields and redraws. onDraw reads those fields. The scroll callbacks are empty, so the line jumps
 * to the new tab on selection instead of sliding while the page is dragged.
 */
package com.example.renshaoyuan.memorialdayupgrade.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.example.renshaoyuan.memorialdayupgrade.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class FixedPagerIndicator extends View implements IPagerIndicator {

    private List<PositionData> mDataList;

    private Paint mPaint;

    /**
     * width and offsetLeft hold the selected tab's width and left edge; both stay 0 until the
     * first selection.
     */
    private float width;
    private float offsetLeft;

    public FixedPagerIndicator(Context context) {
        super(context);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Without position data there is nothing to align to, and the previous position is kept.
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }

        // position must be a valid index into the provided list; otherwise get throws.
        PositionData current = mDataList.get(position);
        offsetLeft = current.mLeft;
        width = current.width();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mDataList = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(getContext().getResources().getColor(R.color.viewPagerIndicatorColor));
        int indicatorHeight = DensityUtil.dip2px(getContext(), 3);
        int indicatorWidth = DensityUtil.dip2px(getContext(), 24);
        // offsetY lifts the line above the view's bottom edge, because it is drawn at y =
        // getHeight() - offsetY.
        int offsetY = DensityUtil.dip2px(getContext(), 10);
        mPaint.setStrokeWidth(indicatorHeight);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // draw indicator line
        float lineLeft = offsetLeft + (width - indicatorWidth) / 2;
        // Example: a tab with left 100 and width 80, with dip2px giving 48 for 24, yields lineLeft
        // = 100 + (80 - 48) / 2 = 116 and lineRight = 164.
        float lineRight = lineLeft + indicatorWidth;
        canvas.drawLine(lineLeft, getHeight() - offsetY, lineRight, getHeight() - offsetY, mPaint);
    }
}
