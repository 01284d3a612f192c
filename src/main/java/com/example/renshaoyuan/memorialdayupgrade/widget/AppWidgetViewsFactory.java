/*
 * Supplies the rows of a home-screen widget list, one per memorial-day record loaded from the
 * LitePal database. The host calls onCreate to load the records, then getCount and getViewAt to
 * build rows, and onDataSetChanged to refill the shared mDestList in place. onDestroy empties the
 * list. Each row shows the title, background image, formatted target date, a day count with a
 * today, after or past label, and the category name. It also carries its list index for clicks.
 */
package com.example.renshaoyuan.memorialdayupgrade.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 类  名:     AppWidgetViewsFactory
 * 功  能:    实现RemoteViewsFactory接口
 *           提供要显示的AppWidget视图信息
 */
public class AppWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    /**
     * Extra key under which each row's click intent carries the record's index in mDestList.
     */
    public final static String INTENT_DATA = "extra_data";
    /**
     * Records in query order; rows show them from last to first.
     */
    private List<MemorydayModel> mDestList;
    private Context context = null;

    SharedPreferences sp;
    SharedPreferences.Editor editor;

    String glornl;

    /**
     * Labels are read once from resources; targetTip gets a trailing " : " so the date can follow
     * it directly.
     */
    String targetTip;
    String todayTip;
    String afterTip;
    String passTip;

    public AppWidgetViewsFactory(Context ctxt ,Intent intent) {
        context = ctxt;
        sp = ctxt.getSharedPreferences("mima",Context.MODE_PRIVATE);
        editor = sp.edit();
        glornl = sp.getString("nongliorgongli",null);

        targetTip = context.getString(R.string.target_day) + " : ";
        todayTip = context.getString(R.string.today);
        afterTip = context.getString(R.string.after_days);
        passTip = context.getString(R.string.days_past);
    }

    //初始时调用
    @Override
    public void onCreate() {
        mDestList = DataSupport.findAll(MemorydayModel.class);
    }

    @Override
    public void onDestroy(){
        // The list is cleared in place, so mDestList stays non-null afterwards.
        mDestList.clear();
    }

    @Override
    public int getCount() {
        return mDestList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        // 倒置位置
        int reversePosition = mDestList.size() - position - 1;
        // Row position p maps to index size-p-1, so with 5 records row 0 shows index 4 and row 4
        // shows index 0. A position past the end gives a negative index, which is pulled back to
        // 0.
        if(reversePosition < 0)
             reversePosition =0;

        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        MemorydayModel model = mDestList.get(reversePosition);

        row.setTextViewText(R.id.tv_main_title, model.getMemorydayMainTitle());

        //显示背景图片---------------------------------------------------------------------------
        Uri uri = Uri.parse(model.getMemorydayBgImageURI());

        // If setting the URI throws, the error, URI and path are logged, and the file at the URI's
        // path is decoded into a bitmap instead.
        try {
            row.setImageViewUri(R.id.iv_bg, uri);
        }catch (Exception e){
            Log.e("AppWidgetViewsFactory", "Exception : "+e.getMessage());
            Log.e("AppWidgetViewsFactory", "uri : "+uri);
            Log.e("AppWidgetViewsFactory", "path : "+uri.getPath());
            row.setImageViewBitmap(R.id.iv_bg, BitmapFactory.decodeFile(uri.getPath()));
        }
        //显示背景图End----------------------------------------------------------------------------

        // 目标日期Start-----------------------------------------------------------------------------
        String targetString = DateManager.formattedDateString(model.getMemorydayDate()
                , 4
                , model.isMemorydayLunar());
        targetString = targetTip + targetString;
        row.setTextViewText(R.id.tv_target_date, targetString);
        //目标日期End-----------------------------------------------------------------------------




        //天数计算Start--------------------------------------------------------------------------

        long days = DateManager.getGapDays(model.getMemorydayDate(), new Date());
        // The sign of the gap picks the label and its absolute value is shown. A gap of 0 shows
        // only the today text, and a positive gap shows the after label. A negative gap shows the
        // past label, so -3 displays 3 with the past label.
        long daysDr = Math.abs(days);
        if (days == 0) {
            row.setTextViewText(R.id.tv_day_pass, "");
            row.setTextViewText(R.id.tv_day_after, "");
            row.setTextViewText(R.id.tv_day_count,todayTip);
        } else if (days > 0) {
            row.setTextViewText(R.id.tv_day_pass, "");
            row.setTextViewText(R.id.tv_day_after, afterTip);
            row.setTextViewText(R.id.tv_day_count,daysDr + "");

        } else {
            row.setTextViewText(R.id.tv_day_pass, passTip);
            row.setTextViewText(R.id.tv_day_after, "");
            row.setTextViewText(R.id.tv_day_count,daysDr + "");
        }
        //天数计算End------------------------------------------------------------------------------

        //类别显示Start----------------------------------------------------------------------------
        String categoryId = model.getMemorydayCategoryId();
        // A missing category leaves the type text empty.
        CategoryModel categoryModel = DataService.getCategoryModel(categoryId);
        row.setTextViewText(R.id.tv_type,
                categoryModel != null? categoryModel.getCategoryName():"");
        // 类别显示End------------------------------------------------------------------------------


        Intent intent = new Intent();
        // The value sent is reversePosition, the index into mDestList, not the row position.
        intent.putExtra(INTENT_DATA, reversePosition );
        row.setOnClickFillInIntent(R.id.fl_item, intent);

        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, which hasStableIds reports as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged(){
        // Widget更新时，更新数据列表
        if(mDestList != null) {
            // The list is replaced by the query's rows, none when every record is gone. Nothing
            // happens before onCreate has set mDestList.
            List<MemorydayModel> all = DataSupport.findAll(MemorydayModel.class);
            if (all != null) {
                mDestList.clear();
                mDestList.addAll(all);
            }
        }
    }
}
