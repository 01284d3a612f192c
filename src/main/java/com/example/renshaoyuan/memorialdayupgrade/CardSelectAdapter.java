/*
 * Feeds a two-column grid in which most positions show an image resource loaded by Glide, and two
 * given positions show a full-width section title. getItemViewType picks the row kind by comparing
 * the position with freeIndex and vipIndex. onCreateViewHolder inflates the matching layout, and
 * the span lookup installed on attach uses the same type to give titles both columns. All image
 * views share one LayoutParams object, sized from the screen width at construction. Title
 * positions still count in getItemCount, so the list needs an entry at each of them even though it
 * is not shown.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 *
 * 在背景图选择页 两列显示图片
 */
public class CardSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two values getItemViewType returns; the span lookup checks them as well.
     */
    static final int NORMAL_LAYOUT_INDEX = 0;
    static final int TITLE_LAYOUT_INDEX = 1;
    Context mContext;
    List<Integer> list;
    int itemWidth;
    int itemHeight;

    FrameLayout.LayoutParams params;
    /**
     * Positions drawn as title rows; if the two are equal, only one title appears.
     */
    int  vipIndex,freeIndex;

    public CardSelectAdapter(Context mContext, List<Integer> list
            , int space, int freeIndex, int vipIndex) {
        this.mContext = mContext;
        this.list = list;
        this.freeIndex = freeIndex;
        this.vipIndex = vipIndex;
        // Takes three gaps (left, middle, right) off the screen width and splits the rest in two;
        // for example, 1080 px with space 20 gives (1080 - 60) / 2 = 510.
        this.itemWidth = (mContext.getResources().getDisplayMetrics().widthPixels - 3 * space) / 2;
        // Portrait 16:9 with integer division: 510 * 16 / 9 = 906.
        this.itemHeight = itemWidth * 16 / 9;
        this.params = new FrameLayout.LayoutParams(itemWidth, itemHeight);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other type, but getItemViewType only produces the two handled values.
        RecyclerView.ViewHolder holder = null;
        if (viewType == NORMAL_LAYOUT_INDEX) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.card_select_item, parent, false);
            holder = new NormalViewHolder(view);
        } else if (viewType == TITLE_LAYOUT_INDEX) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.card_title_item, parent, false);
            holder = new TitleViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            NormalViewHolder vh = ((NormalViewHolder) holder);
            // thumbnail(0.5f) shows a half-size load first while the full image arrives.
            Glide.with(mContext).load(list.get(position)).thumbnail(0.5f).into(vh.bgCard);
        } else if(holder instanceof TitleViewHolder){
            TitleViewHolder vh = ((TitleViewHolder) holder);
            // Every title position other than freeIndex gets the member label in red; the free
            // section is marked black.
            if(position==freeIndex){
                vh.title.setText("免费");

                vh.view.setBackgroundColor(Color.BLACK);
            }else {
                vh.title.setText("会员");
                vh.view.setBackgroundColor(Color.RED);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == freeIndex || position==vipIndex) return TITLE_LAYOUT_INDEX;
        return NORMAL_LAYOUT_INDEX;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The manager is read at attach time; if it is set after the adapter, no lookup is
        // installed and titles take a single column.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // 图片占一列，标题占满整行
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Images take one of the two spans and titles take both; the 2 assumes the
                    // grid was built with two spans.
                    if (getItemViewType(position) == NORMAL_LAYOUT_INDEX) {
                        return 1;
                    }
                    return 2;
                }
            });
        }
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {
        public ImageView bgCard;

        public NormalViewHolder(View itemView) {
            super(itemView);
            bgCard = itemView.findViewById(R.id.iv_bg_card);
            // Every holder gets the same params instance, so all images keep the size computed in
            // the constructor.
            bgCard.setLayoutParams(params);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView title;
        public TitleViewHolder(View itemView) {
            super(itemView);
            // The bound view is the one whose background color onBindViewHolder sets to mark the
            // section.
            view = itemView.findViewById(R.id.v_bound);

            title = itemView.findViewById(R.id.tv_title);
        }
    }



}
