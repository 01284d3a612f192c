/*
 * RecyclerView adapter over a list of image resource ids. Rows are inflated from recycel2_item.
 * Each bind sets both images and then shows or hides the marker by comparing the row position with
 * Singleton.bgColorPosition. The position is read at bind time, so changing it takes effect only
 * when the caller makes rows rebind.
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
 * Shows image resource ids from list. imageView8 marks the row whose position equals Singleton.bgColorPosition.
 */
public class RecycleViewAdapter2 extends RecyclerView.Adapter<RecycleViewAdapter2.MyViewHolder> {

    private List<Integer> list;

    public RecycleViewAdapter2(List<Integer> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Singleton.getInstance();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycel2_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        list.get(position).intValue();

        // The marker image is set on every bind, so a recycled holder always shows the same icon.
        holder.imageView8.setImageResource(R.mipmap.xuanzhong_icon);
        holder.imageView2.setImageResource(list.get(position));
        // Both branches set visibility, so a recycled holder does not keep an old marker. If
        // bgColorPosition is 2, only row 2 shows it. A value outside 0 to size-1 marks no row.
        if (Singleton.bgColorPosition == position){
            holder.imageView8.setVisibility(View.VISIBLE);
        }else {
            holder.imageView8.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView2;
        private ImageView imageView8;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView2 = itemView.findViewById(R.id.imageView2);
            imageView8 = itemView.findViewById(R.id.imageView8);
        }
    }
}
