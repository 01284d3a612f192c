package com.example.renshaoyuan.memorialdayupgrade;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cards of a vertical list: space pixels around each card, and above the first
 * one only. The tag names the list it decorates.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final String tag;

    public SpaceItemDecoration(int space, String tag) {
        this.space = space;
        this.tag = tag;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
