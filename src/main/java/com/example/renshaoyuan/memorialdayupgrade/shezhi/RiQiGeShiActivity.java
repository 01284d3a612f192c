/*
 * Lets the user pick one of seven date formats, each previewed as today's date, and applies the
 * choice on save. Tapping a row stores a format key in the static Singleton.geshi and moves the
 * tick. The save button turns that key into today's date in the matching format for
 * SettingActivity and saves the key under "gs" in the "mima" preferences. It then refreshes each
 * of the five fragments whose instance exists and the app widget before closing. The list order,
 * the keys set in the tap handler and the types passed to initTime must stay aligned row by row.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.FifthFragment;
import com.example.renshaoyuan.memorialdayupgrade.FirstFragment;
import com.example.renshaoyuan.memorialdayupgrade.FourthFragment;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.SecondFragment;
import com.example.renshaoyuan.memorialdayupgrade.ThirdFragment;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.FenleiListAdapter;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.wigdet.WidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

//日期格式设置界面
public class RiQiGeShiActivity extends BaseFinishActivity {

    /**
     * Draws the rows of mDatas; each row holds the imageView_fenlei tick that the click handler
     * shows or hides.
     */
    private FenleiListAdapter fenleiListAdapter;
    /**
     * Seven preview strings, where index i matches tap position i and the i-th key checked on
     * save.
     */
    private List<String> mDatas;
    private ListView listView;
    ImageView guanbi;
    ImageView baocun;
    /**
     * The "mima" preferences; the editor is created once in onCreate and reused by every save.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    ViewGroup bannerViewContainer;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_riqigeshi);
        hideActioBar();//隐藏标题栏
        //初始化选择格式
        Singleton singleton = Singleton.getInstance();
        // Views and list are built before sp and editor are assigned; this works because the
        // editor is only used inside the save click, which cannot fire until onCreate has
        // returned.
        initGuanbiAndBaoCun();
        initListAndDate();

        sp = getSharedPreferences("mima",MODE_PRIVATE);//存放各种数据
        editor = sp.edit();
        // Resets the shared selection to the first format each time this screen is created, so
        // saving without tapping a row stores "dyiz" whatever was saved before.
        singleton.geshi = "dyiz";



    }

    //隐藏标题栏
    public void hideActioBar() {
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        ActionBar actionBar=getSupportActionBar();
        if(actionBar !=null){
            actionBar.hide();
        }
    }

    //实现关闭按钮和保存按钮的功能
    private void initGuanbiAndBaoCun() {
        guanbi=findViewById(R.id.guanbi_btn_riqigeshi);
        baocun=findViewById(R.id.baocun_btn_riqigeshi);
        //关闭按钮功能
        guanbi.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        //保存按钮功能
        baocun.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Each branch maps the selected key to its initTime type, passes the formatted
                // date to SettingActivity, whose instance must already exist, and writes the key.
                // commit writes synchronously, so the key is stored before the refreshes below. If
                // geshi matches none of the seven keys, nothing is saved but the refresh steps
                // still run.
                if (Singleton.geshi.equals("dyiz")) {
                    SettingActivity.instance.setRiQi(initTime("yi"));
                    editor.putString("gs", "dyiz");
                    editor.commit();
                }else if (Singleton.geshi.equals("derz")) {
                    SettingActivity.instance.setRiQi(initTime("er"));
                    editor.putString("gs", "derz");
                    editor.commit();
                }else if (Singleton.geshi.equals("dsanz")) {
                    SettingActivity.instance.setRiQi(initTime("san"));
                    editor.putString("gs", "dsanz");
                    editor.commit();
                }else if (Singleton.geshi.equals("dsiz")) {
                    SettingActivity.instance.setRiQi(initTime("si"));
                    editor.putString("gs", "dsiz");
                    editor.commit();
                }else if (Singleton.geshi.equals("dwuz")) {
                    SettingActivity.instance.setRiQi(initTime("wu"));
                    editor.putString("gs", "dwuz");
                    editor.commit();
                }else if (Singleton.geshi.equals("dliuz")) {
                    SettingActivity.instance.setRiQi(initTime("liu"));
                    editor.putString("gs", "dliuz");
                    editor.commit();
                }else if (Singleton.geshi.equals("dqiz")) {
                    SettingActivity.instance.setRiQi(initTime("qi"));
                    editor.putString("gs", "dqiz");
                    editor.commit();
                }


                // 刷新已创建的各个页面
                if (FirstFragment.instance != null) {
                    FirstFragment.instance.shuaxin();
                }
                if (SecondFragment.instance != null) {
                    SecondFragment.instance.shuaxin();
                }
                if (ThirdFragment.instance != null) {
                    ThirdFragment.instance.shuaxin();
                }
                if (FourthFragment.instance != null) {
                    FourthFragment.instance.shuaxin();
                }
                if (FifthFragment.instance != null) {
                    FifthFragment.instance.shuaxin();
                }

                // Tells the widget to redraw with the new format; the toast and finish then close
                // the screen.
                chajian();
                Toast.makeText(getApplicationContext(), "日期格式设置成功", Toast.LENGTH_LONG).show();
                finish();


            }
        });
    }

    //初始化列表
    private void initListAndDate() {
        listView=findViewById(R.id.listview_riqigeshi);
        // White one-pixel dividers between rows.
        listView.setDivider(new ColorDrawable(Color.WHITE));
        listView.setDividerHeight(1);
        mDatas=new ArrayList<String>();
        mDatas.add(initTime("yi"));
        mDatas.add(initTime("er"));
        mDatas.add(initTime("san"));
        mDatas.add(initTime("si"));
        mDatas.add(initTime("wu"));
        mDatas.add(initTime("liu"));
        mDatas.add(initTime("qi"));
        //适配器
        fenleiListAdapter=new FenleiListAdapter(this,mDatas);
        listView.setAdapter(fenleiListAdapter);
        //listview的单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?>parent,View view,int position,long id)
            {
             //遍历整个list来隐藏和出现对勾，position代表了当前点击的position
                if(position == 0){
                    Singleton.geshi = "dyiz";
                }
                else if(position == 1){
                    Singleton.geshi = "derz";
                }
                else if(position == 2){
                    Singleton.geshi = "dsanz";
                }
                else if(position == 3){
                    Singleton.geshi = "dsiz";
                }
                else if(position == 4){
                    Singleton.geshi = "dwuz";
                }
                else if(position == 5){
                    Singleton.geshi = "dliuz";
                }
                else if(position == 6){
                    Singleton.geshi = "dqiz";
                }

                // Shows the tick only on the tapped row and hides it on all the other rows on screen.
                for (int j = 0 ;j < parent.getChildCount(); j++){
                    // getChildAt(j) is the row at adapter position getFirstVisiblePosition() + j.
                    // For example, with first visible position 2 and a tap on position 4, child 2
                    // gets the tick. Rows scrolled off screen are not touched by this loop.
                    ListView listView = (ListView)parent;
                    ImageView imageView = listView.getChildAt(j).findViewById(R.id.imageView_fenlei);
                    if(position == j + parent.getFirstVisiblePosition()){
                        imageView.setVisibility(View.VISIBLE);
                    }
                    else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

    }
    /**
     * Builds today's date in the format named by type. An unknown key falls back to the "yi" layout
     * without zero padding.
     */
    private String initTime(String type) {
        String mDay = "";
        String mWay = "";
        String mMonth = "";
        String mYear = "";
        // Fields are read in the GMT+8 zone whatever the device zone is.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(c.get(Calendar.YEAR));
        // MONTH is zero-based, hence the +1; the month is never zero-padded.
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);//获取当前月份
        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));//获取当前月份的日期号码
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value is mapped to a
        // Chinese day name that follows "周" in every format.
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        if(type.equals("yi")) {
            // Only the day is padded: day 5 becomes "05" while month 3 stays "3", so "yi" yields
            // year-3-05 followed by the weekday in brackets.
            if (Integer.parseInt(mDay) < 10) {
                mDay = "0" + mDay;
                return mYear + "-" + mMonth + "-" + mDay + "(周" + mWay + ")";
            } else {
                return mYear + "-" + mMonth + "-" + mDay + "(周" + mWay + ")";
            }
        }

        if(type.equals("er")) {
            if (Integer.parseInt(mDay) < 10) {
                mDay = "0" + mDay;
                return mMonth + "月" + mDay + "," + mYear + "(周" + mWay + ")";
            } else {
                return mMonth + "月" + mDay + "," + mYear + "(周" + mWay + ")";
            }
        }

        if(type.equals("san")) {
            if (Integer.parseInt(mDay) < 10) {
                mDay = "0" + mDay;
                return mYear + "." + mMonth + "." + mDay + "(周" + mWay + ")";
            } else {
                return mYear + "." + mMonth + "." + mDay + "(周" + mWay + ")";
            }
        }

        if(type.equals("si")) {
            if (Integer.parseInt(mDay) < 10) {
                mDay = "0" + mDay;
                return mDay + "/" + mMonth + "/" + mYear + "(周" + mWay + ")";
            } else {
                return mDay + "/" + mMonth + "/" + mYear + "(周" + mWay + ")";
            }
        }

        if(type.equals("wu")) {
            if (Integer.parseInt(mDay) < 10) {
                mDay = "0" + mDay;
                return mDay + "." + mMonth + "." + mYear + "(周" + mWay + ")";
            } else {
                return mDay + "." + mMonth + "." + mYear + "(周" + mWay + ")";
            }
        }

        if(type.equals("liu")) {
            if (Integer.parseInt(mDay) < 10) {
                mDay = "0" + mDay;
                return mYear + "/" + mMonth + "/" + mDay + "(周" + mWay + ")";
            } else {
                return mYear + "/" + mMonth + "/" + mDay + "(周" + mWay + ")";
            }
        }

        if(type.equals("qi")) {
            if (Integer.parseInt(mDay) < 10) {
                mDay = "0" + mDay;
                // "qi" puts day and month side by side with no separator; for example, day 12 and
                // month 3 give "123月" followed by the year.
                return mDay + mMonth +"月" + mYear + "(周" + mWay + ")";
            } else {
                return mDay + mMonth +"月" + mYear + "(周" + mWay + ")";
            }
        }
        else {
            return mYear + "-" + mMonth + "-" + mDay + "(周" + mWay + ")";
        }
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached, so later calls return the same container.
        if(bannerViewContainer == null)
        {
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    //插件
    public void chajian() {
        Intent intent = getIntent();
        String val = intent.getStringExtra(WidgetProvider.EXTRA_WORD);

        // Targets WidgetProvider by class, so only that receiver gets this broadcast.
        Intent clickIntent = new Intent(this,WidgetProvider.class);
        //设置Action(必须)
        //AppWidget会接受带有该Action的广播
        clickIntent.setAction(WidgetProvider.UPDATE_LIST);

        sendBroadcast(clickIntent);

    }
}
