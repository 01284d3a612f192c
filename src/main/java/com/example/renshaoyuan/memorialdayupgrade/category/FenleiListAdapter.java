package com.example.renshaoyuan.memorialdayupgrade.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.renshaoyuan.memorialdayupgrade.R;

import java.util.List;

/**
 * The date format list of settings/DateFormatActivity: the rows of the older
 * fenlei.FenleiListAdapter, with the check mark on the stored "kDateFormat" instead of the older
 * "gs" key. Row 0 is format 1, so a missing value (format 6) checks the last row.
 */
public class FenleiListAdapter extends com.example.renshaoyuan.memorialdayupgrade.fenlei.FenleiListAdapter {

    public FenleiListAdapter(Context mContext, List<String> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        int dateFormat = parent.getContext().getSharedPreferences("mima", Context.MODE_PRIVATE)
                .getInt("kDateFormat", 6);
        view.findViewById(R.id.imageView_fenlei)
                .setVisibility(position == dateFormat - 1 ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
