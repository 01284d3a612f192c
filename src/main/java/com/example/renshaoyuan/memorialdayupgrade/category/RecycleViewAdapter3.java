/*
 * Fills recycel3_item rows from a list of drawable resource ids, one per item on imageView9, while
 * imageView10 serves as an overlay. Binding decides the overlay in two passes. First, when is_vip
 * is false, later items get icon_suo and the rest hide it. Then the item at
 * Singleton.bgImagePosition gets xuanzhong_icon, except at position 0, where the overlay is
 * hidden.
 */
package com.example.renshaoyuan.memorialdayupgrade.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class RecycleViewAdapter3 extends RecyclerView.Adapter<RecycleViewAdapter3.MyViewHolder>  {

    private List<Integer> list;
    private boolean is_vip;

    /**
     * Leaves is_vip at its default false, so items from index 15 on show icon_suo.
     */
    public RecycleViewAdapter3(List<Integer> list){
        this.list=list;
    }
    public RecycleViewAdapter3(List<Integer> list, boolean is_vip){
        this.list=list;

        this.is_vip = is_vip;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycel3_item, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.imageView9.setImageResource(list.get(position));

        // 非会员时第15项之后的图片显示锁定图标
        if(!is_vip){
            // Example: with 20 images, indices 15 to 19 show icon_suo and indices 0 to 14 hide the
            // overlay.
            if(position>14){
                holder.imageView10.setImageResource(R.drawable.icon_suo);
                holder.imageView10.setVisibility(View.VISIBLE);
            }else {
                holder.imageView10.setVisibility(View.GONE);
            }
        }else{
            holder.imageView10.setVisibility(View.GONE);
        }



        // Runs after the lock step and overrides it, so a selected index 16 in a non-vip adapter
        // shows xuanzhong_icon instead of icon_suo.
        if(Singleton.bgImagePosition==position){


            if(position==0){
                holder.imageView10.setVisibility(View.GONE);
            }else {
                holder.imageView10.setVisibility(View.VISIBLE);

                holder.imageView10.setImageResource(R.mipmap.xuanzhong_icon);
            }


        }

    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private RoundedImageView imageView9;
        private  RoundedImageView imageView10;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView9=itemView.findViewById(R.id.imageView9);
            imageView10=itemView.findViewById(R.id.imageView10);
        }
    }
}
