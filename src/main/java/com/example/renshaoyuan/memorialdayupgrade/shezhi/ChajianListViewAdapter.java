/*
 * Serves a fixed array of drawable ids as list rows, each row showing one picture from
 * list_item_chajian.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.renshaoyuan.memorialdayupgrade.R;

/**
 * Lists the widget guide pictures of ChaJianActivity, one row per drawable id, in the order given.
 */
public class ChajianListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Integer[] mData;

    public ChajianListViewAdapter(Context context, Integer[] data) {
        mInflater = LayoutInflater.from(context);
        // The array is held by reference, so the pictures follow its current contents whenever the
        // list redraws.
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by position only.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only the picture is replaced, so every row must set
        // its image here.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_chajian, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.imageView_chajian);
        imageView.setImageResource(mData[position]);
        return convertView;
    }
}
