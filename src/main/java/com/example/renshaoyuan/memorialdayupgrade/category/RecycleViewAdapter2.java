/*
 * Shows a row of images in a RecyclerView: each list entry is a drawable resource id set on
 * imageView2, and imageView8 carries the xuanzhong_icon image. That image is made visible only on
 * the item whose position equals Singleton.bgColorPosition. onCreateViewHolder inflates
 * recycel2_item and MyViewHolder looks up both views once, so binding only sets images and
 * visibility. The adapter reads bgColorPosition only while binding, so a new value shows once the
 * rows are rebound.
 */
package com.example.renshaoyuan.memorialdayupgrade.category;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.renshaoyuan.memorialdayupgrade.R;

import java.util.List;

/**
 * 第二行Recylce适配
 */

public class RecycleViewAdapter2 extends RecyclerView.Adapter<RecycleViewAdapter2.MyViewHolder>  {

    private List<Integer> list;
    public RecycleViewAdapter2(List<Integer> list){
        this.list=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Singleton.getInstance();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycel2_item, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.imageView8.setImageResource(R.mipmap.xuanzhong_icon);
        holder.imageView2.setImageResource(list.get(position));

        // Rows are recycled, so the else branch must reset the overlay a reused holder may still
        // show; INVISIBLE keeps the overlay's layout space.
        if(Singleton.bgColorPosition==position){
            holder.imageView8.setVisibility(View.VISIBLE);
        }
        else{

            holder.imageView8.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView2;
        private  ImageView imageView8;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView2=itemView.findViewById(R.id.imageView2);
            imageView8=itemView.findViewById(R.id.imageView8);
        }
    }
}
