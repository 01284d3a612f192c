package com.example.renshaoyuan.memorialdayupgrade;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the items of a list. The tag names the list: "recycle2" and "recycle3" are the
 * horizontal background rows of the add screens, spaced on the right and before the first item;
 * the others are vertical card lists, spaced around each card and above the first one.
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
        boolean first = parent.getChildAdapterPosition(view) == 0;
        if ("recycle2".equals(tag) || "recycle3".equals(tag)) {
            outRect.right = space;
            outRect.left = first ? space : 0;
            return;
        }
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        if (first) {
            outRect.top = space;
        }
    }
}
