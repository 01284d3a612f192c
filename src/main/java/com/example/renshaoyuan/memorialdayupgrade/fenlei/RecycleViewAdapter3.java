/*
 * RecyclerView adapter over a list of image resource ids. Rows are inflated from recycel3_item,
 * and each bind sets the row image and the marker icon. The marker is shown only when the row
 * position equals Singleton.bgImagePosition and that position is not 0. The position is read at
 * bind time, so a change shows only after rows rebind.
 */
package com.example.renshaoyuan.memorialdayupgrade.fenlei;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.renshaoyuan.memorialdayupgrade.R;

import java.util.List;

/**
 * Shows image resource ids from list. imageView10 marks the row whose position equals Singleton.bgImagePosition,
 * except row 0.
 */
public class RecycleViewAdapter3 extends RecyclerView.Adapter<RecycleViewAdapter3.MyViewHolder> {

    private List<Integer> list;

    public RecycleViewAdapter3(List<Integer> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycel3_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.imageView9.setImageResource(list.get(position));
        holder.imageView10.setImageResource(R.mipmap.xuanzhong_icon);

        // Example: bgImagePosition 3 marks only row 3. bgImagePosition 0 marks no row at all,
        // because of the inner check.
        if (Singleton.bgImagePosition == position) {
            if (position == 0) {
                holder.imageView10.setVisibility(View.INVISIBLE);
            } else {
                holder.imageView10.setVisibility(View.VISIBLE);
            }

        } else {
            // Rows that are not selected are hidden explicitly, so a recycled holder does not
            // carry over an earlier marker.
            holder.imageView10.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView9;
        private ImageView imageView10;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView9 = itemView.findViewById(R.id.imageView9);
            imageView10 = itemView.findViewById(R.id.imageView10);
        }
    }
}
