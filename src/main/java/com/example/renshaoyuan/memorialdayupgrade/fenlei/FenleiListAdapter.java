/*
 * Fills a ListView with strings, reusing row views through a ViewHolder kept in each view's tag.
 * getView decides each row's check mark from shared state. When Singleton.gsorfl is "分类", the mark
 * goes to the row whose text equals Singleton.fenlei. When it is "日期格式", the "gs" value in the
 * "mima" SharedPreferences selects one position from 0 to 6. FenleiActivity uses it with four
 * labels.
 */
package com.example.renshaoyuan.memorialdayupgrade.fenlei;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;

import java.util.List;

public class FenleiListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String> mDatas;

    //读取保存的日期格式设置
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * Keeps the caller's list object. Later changes to it appear after the ListView asks for views
     * again.
     */
    public FenleiListAdapter(Context mContext, List<String> mDatas) {
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read again on every bind, so a changed "gs" value shows the next time a row is drawn.
        sp = parent.getContext().getSharedPreferences("mima", Context.MODE_PRIVATE);
        editor = sp.edit();
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lis_item_fenlei, null);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.textView_fenlei);
            holder.imageView = convertView.findViewById(R.id.imageView_fenlei);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds its views in the tag, so findViewById is skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(mDatas.get(position));

        Singleton.getInstance();
        //根据是编辑分类还是日期格式，显示不同的勾选图标
        if (Singleton.gsorfl.equals("分类")) {
            // Compares text with the stored label. If Singleton.fenlei is null, equals returns
            // false and every row hides its mark.
            if (mDatas.get(position).equals(Singleton.fenlei)) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        } else if (Singleton.gsorfl.equals("日期格式")) {
            // A missing "gs" value counts as "dyiz" and marks position 0. Each later value marks
            // one position in turn, e.g. "dsanz" marks position 2. If no listed value matches, the
            // image keeps whatever visibility it had from an earlier bind.
            if (sp.getString("gs", null) == null || sp.getString("gs", null).equals("dyiz")) {
                if (position == 0) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            } else if (sp.getString("gs", null).equals("derz")) {
                if (position == 1) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }

            } else if (sp.getString("gs", null).equals("dsanz")) {
                if (position == 2) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            } else if (sp.getString("gs", null).equals("dsiz")) {
                if (position == 3) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            } else if (sp.getString("gs", null).equals("dwuz")) {
                if (position == 4) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            } else if (sp.getString("gs", null).equals("dliuz")) {
                if (position == 5) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            } else if (sp.getString("gs", null).equals("dqiz")) {
                if (position == 6) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            }
        }


        return convertView;
    }


    /**
     * Holds the two child views found at inflate time, so rebinding a recycled row does no
     * lookups.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

}
