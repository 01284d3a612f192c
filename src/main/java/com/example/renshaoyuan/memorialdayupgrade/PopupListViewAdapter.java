/*
 * Supplies rows to the category popup list. Each row shows a CategoryModel's name, in white by
 * default or in a light blue for the one selected position. It reads the list passed to its
 * constructor directly, so changes to that list show on the next redraw.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;

import java.util.List;

public class PopupListViewAdapter extends BaseAdapter {

    Context mContext;
    List<CategoryModel> items = null;
    /**
     * -1 means no row is highlighted. setSelectedPosition does not call notifyDataSetChanged.
     */
    private int selectedPosition = -1;

    public PopupListViewAdapter(Context context, List<CategoryModel> categoryModels) {
        this.mContext = context;
        this.items = categoryModels;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycles rows. A new row is inflated only when none is offered, and its holder is cached
        // in the view's tag.
        if (convert == null) {
            convert = LayoutInflater.from(mContext).inflate(R.layout.poput_list_view_item, null);
            holder = new ViewHolder(convert);
            convert.setTag(holder);
        } else {
            holder = (ViewHolder) convert.getTag();
        }
        holder.categoryName.setText(items.get(position).getCategoryName());
        // The color is set in both branches, so a recycled row never keeps an earlier highlight.
        if (selectedPosition == position) {
            holder.categoryName.setTextColor(Color.parseColor("#A6CAFD"));
        } else {
            holder.categoryName.setTextColor(Color.parseColor("#FFFFFF"));
        }
        return convert;
    }

    class ViewHolder {
        TextView categoryName;
        LinearLayout listItem;

        public ViewHolder(View contentView) {
            categoryName = contentView.findViewById(R.id.tv_category_title);
            listItem = contentView.findViewById(R.id.popup_list_item);
        }
    }
}
