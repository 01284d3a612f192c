/*
 * A RecyclerView adapter that shows one memorial card per RecycleItemMessage. Display settings are
 * read from the "mima" SharedPreferences: the corner style once per created holder, and the date
 * format, solar/lunar choice and day-count rule on each bind. The day count compares today's date
 * at midnight with the target's solar year, month and day. The date line repeats the detail
 * screen's format codes.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;
import java.util.List;

/**
 * 旧版分类页（FirstFragment..FifthFragment）的卡片列表：每条记录一张卡片，显示名称、按 "gs" 格式
 * 和 "nongliorgongli" 显示的目标日、距今天数（设置了 "diyitian" 时减一）、分类和背景图。
 * 卡片形状取自 "item"："yuan" 圆角，"fang" 直角；换样式时页面重新创建适配器。
 */
public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ViewHolder> {

    private List<RecycleItemMessage> list;

    public RecycleViewAdapter(List<RecycleItemMessage> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against the parent without attaching, so the list's layout params
        // apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        SharedPreferences sp = parent.getContext().getSharedPreferences("mima", Context.MODE_PRIVATE);
        // 圆角 10dp，"fang" 为直角
        float radius = "fang".equals(sp.getString("item", null)) ? 0
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
        // The radius is fixed when the holder is created and is not reset on rebind.
        holder.background.setCornerRadius(radius);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecycleItemMessage item = list.get(position);
        SharedPreferences sp = holder.itemView.getContext().getSharedPreferences("mima", Context.MODE_PRIVATE);
        holder.name.setText(item.getMainName());
        holder.classify.setText(item.getClassify());
        // Lunar display is on only when "nongliorgongli" holds exactly 农历. Any other value or none
        // shows the solar date.
        holder.date.setText(initTime(sp.getString("gs", null), "农历".equals(sp.getString("nongliorgongli", null)), item));

        // 今天减去目标日的天数：负数为还有几天，其余为已经过了几天
        Calendar now = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.clear();
        today.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar target = Calendar.getInstance();
        target.clear();
        // The target always uses the stored solar year, month and day, even when the lunar date is
        // displayed. Calendar months are 0-based, hence the - 1.
        target.set(Integer.parseInt(item.getYear()), Integer.parseInt(item.getMoth()) - 1, Integer.parseInt(item.getDay()));
        // 四舍五入抵消夏令时造成的一小时差
        int days = Math.round((today.getTimeInMillis() - target.getTimeInMillis()) / 86400000f);
        // Any stored value counts here; only the key's presence matters.
        if (sp.getString("diyitian", null) != null) {
            days = days - 1;
        }
        // For example, today 2024-03-10 and target 2024-03-15 give -5, shown as 5 天后, or 6 天后 with
        // "diyitian" set. A target of 2024-03-05 gives 5, shown with the yi label visible.
        if (days < 0) {
            holder.yi.setVisibility(View.GONE);
            holder.count.setText(String.valueOf(-days));
            holder.tianhou.setText("天后");
        } else {
            holder.yi.setVisibility(View.VISIBLE);
            holder.count.setText(String.valueOf(days));
            holder.tianhou.setText("天");
        }

        holder.background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (item.getBackImgId() != null) {
            // The background id is a URI string handed to the image view.
            holder.background.setImageURI(Uri.parse(item.getBackImgId()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 与详情页相同的格式：dyiz 年-月-日，derz 月月日,年，dsanz 年.月.日，dsiz 日/月/年，dwuz 日.月.年，
     * dliuz 年/月/日，dqiz 日月月年；未设置时同 derz。公历月日补零，农历月日原样显示。
     */
    private String initTime(String gs, boolean nongli, RecycleItemMessage item) {
        String y = item.getYear();
        // Lunar month and day names are text such as 四月 and 初一, so they are not padded.
        String m = nongli ? item.getNonglimoth() : pad(item.getMoth());
        String d = nongli ? item.getNongliday() : pad(item.getDay());
        // In lunar mode the month name already ends in 月, so no unit is added.
        String yue = nongli ? "" : "月";
        String wday = item.getWday() == null ? "" : item.getWday();
        String text;
        if ("dyiz".equals(gs)) {
            text = y + "-" + m + "-" + d;
        } else if ("dsanz".equals(gs)) {
            text = y + "." + m + "." + d;
        } else if ("dsiz".equals(gs)) {
            text = d + "/" + m + "/" + y;
        } else if ("dwuz".equals(gs)) {
            text = d + "." + m + "." + y;
        } else if ("dliuz".equals(gs)) {
            text = y + "/" + m + "/" + d;
        } else if ("dqiz".equals(gs)) {
            text = d + m + yue + y;
        } else {
            // For example, solar year 2024, month 3, day 5 gives 03月05,2024, shown as
            // 目标日:03月05,2024 followed by the weekday text.
            text = m + yue + d + "," + y;
        }
        return "目标日:" + text + wday;
    }

    private static String pad(String number) {
        // "3" becomes "03", while "12" and "03" stay as they are. A non-numeric string throws
        // NumberFormatException.
        return Integer.parseInt(number) < 10 ? "0" + Integer.parseInt(number) : number;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView background;
        TextView name;
        TextView date;
        TextView classify;
        TextView yi;
        TextView count;
        TextView tianhou;

        ViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.recycle_item_bg);
            name = itemView.findViewById(R.id.recycle_item_name);
            date = itemView.findViewById(R.id.recycle_item_date);
            classify = itemView.findViewById(R.id.recycle_item_classify);
            yi = itemView.findViewById(R.id.recycle_item_yi);
            count = itemView.findViewById(R.id.recycle_item_count);
            tianhou = itemView.findViewById(R.id.recycle_item_tianhou);
        }
    }
}
