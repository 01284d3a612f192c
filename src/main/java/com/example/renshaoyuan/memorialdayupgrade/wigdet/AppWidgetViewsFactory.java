/*
 * Builds the rows of a home-screen collection widget, one per DEST record loaded through LitePal's
 * DataSupport.findAll. The list is loaded when the factory is created and reloaded in
 * onDataSetChanged, and getCount, getItemId and getViewAt all index it by position. For each row,
 * getViewAt reads the "mima" SharedPreferences for a date-format key ("gs"), the solar/lunar
 * choice ("nongliorgongli") and an optional "diyitian" flag. It then formats the target-date text
 * through initTime or initLunarTime, counts the signed days between today and the solar target
 * date, and attaches a click fill-in intent carrying the row position.
 */
package com.example.renshaoyuan.memorialdayupgrade.wigdet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.xiangqing.XiangQingActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/*指定widget组件的外观和内容的表示，根据row向ListView中填数据*/
public class AppWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context context = null;
    /**
     * Loaded at construction, so getCount already has a size before the first onDataSetChanged
     * call.
     */
    private List<DEST> mDestList = DataSupport.findAll(DEST.class);
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds "公历" (solar) or "农历" (lunar), defaulting to solar when the key is missing; getViewAt
     * reads it again for every row, so a changed setting shows on the next redraw.
     */
    String glornl;

    public AppWidgetViewsFactory(Context ctxt, Intent intent) {
        context = ctxt;
        preferences = context.getSharedPreferences("mima",Context.MODE_PRIVATE);
        editor = preferences.edit();
        glornl = preferences.getString("nongliorgongli","公历");
    }

    public void onCreate() {
        // no-op
    }

    public void onDestroy() {
        // no-op
    }

    public int getCount() {
        return(mDestList.size());
    }

    //根据row向ListView中填数据
    //Android系统会调用这个方法获取每一行的RemoteViews对象
    public RemoteViews getViewAt(int position) {
        RemoteViews row=new RemoteViews(context.getPackageName(),R.layout.row);
        // All DEST fields are kept as strings; year, month and day must parse as integers further
        // down.
        String year = mDestList.get(position).getYear();
        String moth = mDestList.get(position).getMoth();
        String day = mDestList.get(position).getDay();
        String nonglimoth = mDestList.get(position).getNonglimoth();
        String nongliday = mDestList.get(position).getNongliday();
        // wday is appended verbatim to the end of whichever date text is built.
        String wday = mDestList.get(position).getWday();
        //读取现在所设定的间隔性质
        String gs = preferences.getString("gs",null);
        // The countdown always uses the solar month and day, even when the lunar date is
        // displayed; a non-numeric value throws NumberFormatException here.
        toDay = Integer.parseInt(day);
        tomoth = Integer.parseInt(moth);
        //读取公历还是农历
        glornl = preferences.getString("nongliorgongli","公历");
        // Each stored key maps to a format type, e.g. "dyiz" to "er" and "derz" to "yi"; an
        // unknown gs value or a glornl other than the two expected strings leaves textView41
        // unset.
        if (gs!= null){
            if (gs.equals("dyiz")){
                if (glornl.equals("公历")){
                    row.setTextViewText(R.id.textView41, initTime("er",year,moth,day,wday));
                }else if (glornl.equals("农历")){
                    row.setTextViewText(R.id.textView41, initLunarTime("er",year,nonglimoth,nongliday, wday));
                }
            }else if (gs.equals("derz")){
                if (glornl.equals("公历")){
                    row.setTextViewText(R.id.textView41, initTime("yi",year,moth,day, wday));
                }else if (glornl.equals("农历")){
                    row.setTextViewText(R.id.textView41, initLunarTime("yi",year,nonglimoth,nongliday, wday));
                }
            }else if (gs.equals("dsanz")){
                if (glornl.equals("公历")){
                    row.setTextViewText(R.id.textView41, initTime("san",year,moth,day, wday));
                }else if (glornl.equals("农历")){
                    row.setTextViewText(R.id.textView41, initLunarTime("san",year,nonglimoth,nongliday, wday));
                }
            }else if (gs.equals("dsiz")){
                if (glornl.equals("公历")){
                    row.setTextViewText(R.id.textView41, initTime("si",year,moth,day, wday));
                }else if (glornl.equals("农历")){
                    row.setTextViewText(R.id.textView41, initLunarTime("si",year,nonglimoth,nongliday, wday));
                }
            }else if (gs.equals("dwuz")){
                if (glornl.equals("公历")){
                    row.setTextViewText(R.id.textView41, initTime("wu",year,moth,day, wday));
                }else if (glornl.equals("农历")){
                    row.setTextViewText(R.id.textView41, initLunarTime("wu",year,nonglimoth,nongliday, wday));
                }
            }else if (gs.equals("dliuz")){
                if (glornl.equals("公历")){
                    row.setTextViewText(R.id.textView41, initTime("liu",year,moth,day, wday));
                }else if (glornl.equals("农历")){
                    row.setTextViewText(R.id.textView41, initLunarTime("liu",year,nonglimoth,nongliday,wday));
                }
            }else if (gs.equals("dqiz")){
                if (glornl.equals("公历")){
                    row.setTextViewText(R.id.textView41, initTime("qi",year,moth,day, wday));
                }else if (glornl.equals("农历")){
                    row.setTextViewText(R.id.textView41, initLunarTime("qi",year,nonglimoth,nongliday, wday));
                }
            }
        }else {
            //若用户没有设定所使用的间隔性质，则使用默认的yi格式
            if (glornl.equals("公历")){
                row.setTextViewText(R.id.textView41, initTime("yi",year,moth,day, wday));
            }else if (glornl.equals("农历")){
                row.setTextViewText(R.id.textView41, initLunarTime("yi",year,nonglimoth,nongliday, wday));
            }
        }

        // Formatting now as yyyyMMdd and parsing it back truncates the time to midnight, so both
        // dates sit on day boundaries before they are subtracted.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        String todayStr = formatter.format(curDate);

        String targetStr = null;
        //拼接出目标日的日期字符串
        if (tomoth<10 && toDay<10){
            targetStr=year+"0"+String.valueOf(tomoth)+"0"+String.valueOf(toDay);
        }else if (tomoth<10 && toDay>9){
            targetStr=year+"0"+String.valueOf(tomoth)+String.valueOf(toDay);
        }else if (tomoth>9 && toDay<10){
            targetStr=year+String.valueOf(tomoth)+"0"+String.valueOf(toDay);
        }
        // This is a separate if rather than an else-if, but it only matches the case the chain
        // above left out. For month and day of 1 or more, exactly one branch assigns targetStr.
        if (tomoth>9 && toDay>9){
            targetStr=year+String.valueOf(tomoth)+String.valueOf(toDay);
        }
        //计算days
        DateFormat df=new SimpleDateFormat("yyyyMMdd");
        Date todayDate=null;
        Date targetDate=null;
        // A parse failure only prints the stack trace and leaves the date null for the subtraction
        // below.
        try {
            todayDate = df.parse(todayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            targetDate = df.parse(targetStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //当前时间减去目标日
        int result = Math.round((todayDate.getTime() - targetDate.getTime()) / 86400000f);
        //若设置了diyitian，days-1
        if (preferences.getString("diyitian",null)!=null){
            result = result-1;
        }
        //根据Days判断是距离目标日还是已在目标日之后
        if (result<0){
            // GONE rather than INVISIBLE, so the hidden view also gives up its space.
            row.setViewVisibility(R.id.textView44,View.GONE);
            // Negated so a future date shows a positive count before the "天后" suffix.
            row.setTextViewText(R.id.textView42, String.valueOf(-result));
            row.setTextViewText(R.id.textView43,"天后");
        }else {
            // For today or a past date, the count is prefixed with "已" and the suffix view is
            // removed.
            row.setTextViewText(R.id.textView44, "已");
            row.setTextViewText(R.id.textView42, String.valueOf(result));
            row.setViewVisibility(R.id.textView43,View.GONE);
        }
        // Row title comes from the record's getMingchengStr.
        row.setTextViewText(R.id.textView40, mDestList.get(position).getMingchengStr());
        Intent fillInIntent = new Intent(context, XiangQingActivity.class);
        Bundle extras = new Bundle();
        //向XiangQingActivity传递该项目在列表中的位置
        extras.putString(WidgetProvider.EXTRA_WORD, String.valueOf(position));
        fillInIntent.putExtras(extras);
        //指定行为与点击的每一个控件相对应的事件
        row.setOnClickFillInIntent(R.id.textView40, fillInIntent);
        row.setOnClickFillInIntent(R.id.textView41, fillInIntent);
        row.setOnClickFillInIntent(R.id.textView42, fillInIntent);
        row.setOnClickFillInIntent(R.id.textView43, fillInIntent);
        row.setOnClickFillInIntent(R.id.text_all, fillInIntent);

        return(row);
    }

    //如果数据的视图需要时间才加载出来的话，可以提供一个类似progressDialog的view。
    public RemoteViews getLoadingView() {
        //返回null则采用默认提供的view
        return(null);
    }

    public int getViewTypeCount() {
        // Every row uses the single R.layout.row layout.
        return(1);
    }

    public long getItemId(int position) {
        // Ids are list positions, so after a reload an id refers to whatever record now sits at
        // that index.
        return(position);
    }

    public boolean hasStableIds() {
        return(true);
    }

    //当数据集通知发生改变时，该方法会被调用
    public void onDataSetChanged() {
        //每次重新获取数据
        mDestList.clear();
        // The framework calls this before fetching rows again, so the rows pick up records added
        // or removed since the last load.
        mDestList = DataSupport.findAll(DEST.class);
    }

    /**
     * Written at the start of getViewAt and read later in the same call to build targetStr; the
     * formatting methods do not use them.
     */
    int toDay;
    int tomoth;

    /**
     * Pads month and day to two digits according to type. For example, "yi" with 2024, "3", "7"
     * gives "目标日:03月07,2024", "er" gives "目标日:2024-03-07", and "si" gives "目标日:07/03/2024". Every
     * integer is either below 10 or above 9, so one inner branch always returns for a known type.
     */
    private String initTime(String type,String mYear,String mMonth,String mDay,String wday){
        if (type.equals("yi")){
            if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)<10){
                return "目标日:0"+mMonth+"月0"+mDay+","+mYear+wday;
            }else if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mMonth+"月0"+mDay+","+mYear+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)<10){
                return "目标日:0"+mMonth+"月"+mDay+","+mYear+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mMonth+"月"+mDay+","+mYear+wday;
            }
        }else if (type.equals("er")){
            if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mYear+"-0"+mMonth+"-0"+mDay+wday;
            }else if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mYear+"-"+mMonth+"-0"+mDay+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mYear+"-0"+mMonth+"-"+mDay+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mYear+"-"+mMonth+"-"+mDay+wday;
            }
        }else if (type.equals("san")){
            if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mYear+".0"+mMonth+".0"+mDay+wday;
            }else if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mYear+"."+mMonth+".0"+mDay+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mYear+".0"+mMonth+"."+mDay+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mYear+"."+mMonth+"."+mDay+wday;
            }
        }else if (type.equals("si")){
            if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)<10){
                return "目标日:0"+mDay+"/0"+mMonth+"/"+mYear+wday;
            }else if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)>9){
                return "目标日:0"+mDay+"/"+mMonth+"/"+mYear+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mDay+"/0"+mMonth+"/"+mYear+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mDay+"/"+mMonth+"/"+mYear+wday;
            }
        }else if (type.equals("wu")){
            if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)<10){
                return "目标日:0"+mDay+".0"+mMonth+"."+mYear+wday;
            }else if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)>9){
                return "目标日:0"+mDay+"."+mMonth+"."+mYear+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mDay+".0"+mMonth+"."+mYear+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mDay+"."+mMonth+"."+mYear+wday;
            }
        }else if (type.equals("liu")){
            if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mYear+"/0"+mMonth+"/0"+mDay+wday;
            }else if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mYear+"/"+mMonth+"/0"+mDay+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mYear+"/0"+mMonth+"/"+mDay+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mYear+"/"+mMonth+"/"+mDay+wday;
            }
        }else if (type.equals("qi")){
            if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)<10){
                // Day and month are joined with no separator before "月", e.g. day 7 and month 3
                // give "目标日:0703月2024".
                return "目标日:0"+mDay+"0"+mMonth+"月"+mYear+wday;
            }else if (Integer.parseInt(mDay)<10 && Integer.parseInt(mMonth)>9){
                return "目标日:0"+mDay+mMonth+"月"+mYear+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)<10){
                return "目标日:"+mDay+"0"+mMonth+"月"+mYear+wday;
            }else if (Integer.parseInt(mDay)>9 && Integer.parseInt(mMonth)>9){
                return "目标日:"+mDay+mMonth+"月"+mYear+wday;
            }
        }

        // Reached only for an unrecognised type and returns the unpadded fields, e.g. "2024-3-7".
        return mYear+"-"+mMonth+"-"+mDay+wday;
    }

    /**
     * Uses the same type keys as initTime but inserts the lunar month and day strings as stored,
     * without padding or integer parsing, so non-numeric lunar names pass through unchanged.
     */
    private String initLunarTime(String type,String mYear,String mMonth,String mDay,String wday){
        if (type.equals("yi")){
            return "目标日:"+mMonth+mDay+","+mYear+wday;
        }else if (type.equals("er")){
            return "目标日:"+mYear+"-"+mMonth+"-"+mDay+wday;
        }else if (type.equals("san")){
            return "目标日:"+mYear+"."+mMonth+"."+mDay+wday;
        }else if (type.equals("si")){
            return "目标日:"+mDay+"/"+mMonth+"/"+mYear+wday;
        }else if (type.equals("wu")){
            return "目标日:"+mDay+"."+mMonth+"."+mYear+wday;
        }else if (type.equals("liu")){
            return "目标日:"+mYear+"/"+mMonth+"/"+mDay+wday;
        }else if (type.equals("qi")){
            // Day, month and year are concatenated without any separator.
            return "目标日:"+mDay+mMonth+mYear+wday;
        }
        return mYear+"-"+mMonth+"-"+mDay+wday;
    }
}
