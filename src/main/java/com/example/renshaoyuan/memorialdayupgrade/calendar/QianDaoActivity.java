/*
 * Shows the cumulative-use page. onCreate reads the day count from the "Interval" key in the
 * "IntervalTime" preferences and the "code" string from "mima". init binds the views and picks the
 * milestone layout. optionUI then draws the count, progress bar, milestone icons and the yesterday
 * marker. A non-empty code gives a 3-day unlock milestone and otherwise a 7-day one, and in both
 * cases 14 days completes the second icon. init must run before optionUI because optionUI writes
 * to the views that init binds. Other code can call shuain() through the static instance to redraw
 * from the current stored count.
 */
package com.example.renshaoyuan.memorialdayupgrade.calendar;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Description:签到详情页
 */
public class QianDaoActivity extends BaseFinishActivity{

    public ImageView yestadyImg;
    public TextView  yestadyText;

    /**
     * Static handle to the latest created page. It is assigned after init(), so its views are
     * already bound when reached through it, and cleared when that page is destroyed.
     */
    public static QianDaoActivity instance = null;
    public TextView threeText;
    public TextView sevenText;

    public ImageView haveComplete1;
    public ImageView haveComplete2;

    public ImageView progressImg1;
    public ImageView progressImg2;
    public ImageView progressImg3;

    public TextView haveUseText;
    public TextView jiesuobeijing;

    public TextView policyText;
    public TextView nextProgText;

    public TextView fourtyText;

    public ProgressBar progressBar;

    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Null or empty selects the 7-day layout in both init and optionUI, and any other value
     * selects the 3-day layout.
     */
    String code;
    public TextView lianxuDetalText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qiandao);

        sp =getSharedPreferences("mima", MODE_PRIVATE);
        editor = sp.edit();
        code=sp.getString("code",null);
        // Must come before the instance is published and before optionUI, because both depend on
        // the bound views.
        init();

        instance= this;

        Singleton.getInstance();
        SharedPreferences IntervalSp= getSharedPreferences("IntervalTime", MODE_PRIVATE);
        String interTime = IntervalSp.getString("Interval", "0");

        // A stored value that is not an integer makes parseInt throw here. A missing value falls
        // back to "0".
        int t = Integer.parseInt(interTime);
optionUI(t);
    }

    private void init() {


        haveUseText = findViewById(R.id.haveuseText);
        // This is the same view id that lianxuDetalText binds below, so both fields refer to one
        // TextView.
        policyText = findViewById(R.id.lianxuDetalText);
        nextProgText = findViewById(R.id.needToUseText);


        progressImg1 = findViewById(R.id.progressImg1);
        progressImg2 = findViewById(R.id.progressImg2);
        progressImg3 = findViewById(R.id.progressImg3);


        jiesuobeijing = findViewById(R.id.jiesuobeijin);
        haveComplete1 = findViewById(R.id.haveCompleteThree);
        haveComplete2 = findViewById(R.id.haveCompleteSeven);
        threeText = findViewById(R.id.threeText);
        sevenText = findViewById(R.id.sevenText);
        fourtyText = findViewById(R.id.fourtyText);

        yestadyImg = findViewById(R.id.zuotianImg);
        yestadyText = findViewById(R.id.zuotianText);

        lianxuDetalText = findViewById(R.id.lianxuDetalText);
        String detailText ="您在使用纪念日时会产生一个累计使用天，每个自然日只能获得一个累计使用天，当累计使用天数达到相应标准时，您将获得相关特权。";
        // the two leading characters are drawn transparent to act as an indent
        SpannableStringBuilder span = new SpannableStringBuilder("缩进"+detailText);
        span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        lianxuDetalText.setText(span);

        progressBar = findViewById(R.id.progressBar05_id);

        // Only one of the two milestone labels is shown. The unlock text names 3 or 7 days to
        // match the threshold optionUI uses for that branch.
        if(!(code == null) && !code.equals("")){
            threeText.setVisibility(View.VISIBLE);
            progressImg1.setVisibility(View.VISIBLE);

            sevenText.setVisibility(View.INVISIBLE);
            progressImg2.setVisibility(View.INVISIBLE);
            jiesuobeijing.setText("累计使用3天：解锁全部皮肤");
        }else {
            threeText.setVisibility(View.INVISIBLE);
            progressImg1.setVisibility(View.INVISIBLE);
            jiesuobeijing.setText("累计使用7天：解锁全部皮肤");
        }

    }

    private void optionUI(int continTime) {


        // The enlarged number starts at index 7, the space after the seven-character prefix. The
        // two trailing characters are a space and the unit, and they stay plain.
        String coutinStr = "您已经连续使用 "+continTime+"  天";
        //对累计使用天数进行字体颜色和大小操作
        String str=coutinStr;
        int size = str.length();

        Spannable span = new SpannableString(str);

        // The span covers the number padded by one space on each side. Example: with count 5 the
        // text has length 12, so indices 7 to 10 cover " 5 ".
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pingColor)),
                7, size-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(3.0f),7, size-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        haveUseText.setText(span);

        // Progress is the raw day count; how full the bar looks depends on the max set in the
        // layout.
        progressBar.setProgress(continTime);

        // With a code: below 3 shows the days still needed, 3 to 13 completes the first icon, and
        // 14 or more completes both. Example: a count of 2 shows "1" day still needed and a grey
        // dot.
        if(!(code == null) && !code.equals("")) {
            if (continTime < 3) {
                int t = 3 - continTime;
                nextProgText.setText("还需要累计" + t + "天即可解锁全部皮肤");

                haveComplete1.setImageResource(R.drawable.weiwancheng_icon_qd);
                progressImg1.setVisibility(View.VISIBLE);
                progressImg1.setImageResource(R.drawable.huise_yuandian_qd);
            } else if (continTime >= 3 && continTime < 14) {
                haveComplete1.setImageResource(R.drawable.yiwancheng_icon_qd);
                progressImg1.setVisibility(View.VISIBLE);
                progressImg1.setImageResource(R.drawable.lvse_yuandian_qd);
                threeText.setTextColor(getResources().getColor(R.color.greenColor));

                nextProgText.setText("更多功能敬请期待！");
            } else {
                haveComplete1.setImageResource(R.drawable.yiwancheng_icon_qd);
                haveComplete2.setImageResource(R.drawable.yiwancheng_icon_qd);
                progressImg1.setVisibility(View.VISIBLE);
                progressImg1.setImageResource(R.drawable.lvse_yuandian_qd);
                threeText.setTextColor(getResources().getColor(R.color.greenColor));

                nextProgText.setText("更多功能敬请期待！");
            }
        }else
        {
            // Without a code the thresholds are 7 and 14. Example: a count of 4 shows 3 days still
            // needed.
            if (continTime < 7) {
                int t = 7 - continTime;
                nextProgText.setText("还需要累计" + t + "天即可解锁全部皮肤");

                progressImg2.setImageResource(R.drawable.huise_yuandian_qd);
                sevenText.setTextColor(getResources().getColor(R.color.whitColor));

                haveComplete1.setImageResource(R.drawable.weiwancheng_icon_qd);
            } else if (continTime >= 7 && continTime < 14) {
                haveComplete1.setImageResource(R.drawable.yiwancheng_icon_qd);
                progressImg2.setImageResource(R.drawable.lvse_yuandian_qd);
                sevenText.setTextColor(getResources().getColor(R.color.greenColor));

                nextProgText.setText("更多功能敬请期待！");
            } else {
                haveComplete1.setImageResource(R.drawable.yiwancheng_icon_qd);
                haveComplete2.setImageResource(R.drawable.yiwancheng_icon_qd);
                progressImg2.setImageResource(R.drawable.lvse_yuandian_qd);
                nextProgText.setText("更多功能敬请期待！");
                sevenText.setTextColor(getResources().getColor(R.color.greenColor));

            }
        }


        // The yesterday marker is updated only when the saved date list has at least two entries.
        // Otherwise it keeps whatever the layout shows.
        SaveArrayListUtil saveArr = new SaveArrayListUtil();
        ArrayList<String> arrayList =  saveArr.getSearchArrayList(this);
        if(arrayList.size() >= 2)
        {
            // The entry at index 1 is the previous use date compared with today.
            String lastDay =arrayList.get(1);
            Singleton.getInstance();
            SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd"); // set the date format
            Date Todaydate = null;
            // If either parse fails, that date stays null, twoDateDistance returns 0 and the
            // marker is not changed.
            try {
                Todaydate = myFmt.parse(Singleton.currentTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date lastDate =null;
            try {
                lastDate = myFmt.parse(lastDay) ;
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            long lastDistance = twoDateDistance(lastDate,Todaydate);

            // Only a gap of exactly one whole day marks yesterday as used, so same-day or older
            // dates leave the marker alone.
            if(lastDistance == 1L){
                yestadyImg.setImageResource(R.drawable.yishiyong_icon_qd);
                yestadyText.setText("昨天已使用");
            }

        }
    }


    /**
     * 算是几天内
     */
    public long twoDateDistance(Date lastDate, Date nowDat) {

        // Returning 0 for a missing date makes the caller treat it as not yesterday.
        if (lastDate == null || nowDat == null) {
            return 0L;
        }
        long timeDistance = nowDat.getTime() - lastDate.getTime();

        // Gaps under seven days are cut down to whole days, so 36 hours gives 1. Gaps of seven
        // days or more give 0. A last date later than now gives a difference below the limit,
        // which truncates to 0 or a negative number.
        if (timeDistance < 60*60*24*7*1000L) {
            return timeDistance / 1000 / 60 / 60 / 24;
        }
        return 0L;
    }

    public void clickBtton(View view){
        switch (view.getId()){

            case R.id.guabbiBtn:
                finish();
                break;

            // Opens the calendar with the saved date list and tells it to parse the entries as
            // yyyy-MM-dd.
            case R.id.jiliuBtn:

                SaveArrayListUtil saveArr = new SaveArrayListUtil();
                ArrayList<String> arrayList =  saveArr.getSearchArrayList(this);

                CalendarActivity.show(this,arrayList,"yyyy-MM-dd");
                break;
        }
    }

    /**
     * Re-reads the stored count and runs optionUI again. optionUI only sets states and never
     * resets them, so colours and icons set by an earlier run stay in place.
     */
    public void shuain() {

        SharedPreferences IntervalSp= getSharedPreferences("IntervalTime", MODE_PRIVATE);
        String interTime = IntervalSp.getString("Interval", "0");

        int t = Integer.parseInt(interTime);
        optionUI(t);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only when it still points here. That way, destroying an older page
        // does not wipe the handle to a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
