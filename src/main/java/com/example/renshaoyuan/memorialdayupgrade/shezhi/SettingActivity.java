/*
 * Shows the settings screen as one ListView built from a fixed list of fourteen strings. The five
 * strings also stored in listTag are drawn as disabled section headers with icons, and the others
 * are drawn as rows whose switch, right-hand text and arrow icon are shown or hidden by position.
 * Row state is read from and written to the "mima" SharedPreferences through the shared sp and
 * editor fields. A switch change commits the new value, then asks the five fragment singletons to
 * refresh and sends a broadcast to WidgetProvider. Row clicks open other settings activities, a
 * rating dialog or a feedback dialog, and the alarm helpers schedule "naozhong" broadcasts through
 * AlarmManager.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v4.app.NotificationCompat;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.FifthFragment;
import com.example.renshaoyuan.memorialdayupgrade.FirstFragment;
import com.example.renshaoyuan.memorialdayupgrade.FourthFragment;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.SecondFragment;
import com.example.renshaoyuan.memorialdayupgrade.ThirdFragment;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.wigdet.WidgetProvider;
import com.example.renshaoyuan.memorialdayupgrade.xiangqing.XiangQingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

//定义设置页面
public class SettingActivity extends BaseFinishActivity {
    ListView listView;
    MyAdapter myAdapter;
    ImageView imageView;
    /**
     * Opened in onCreate on the "mima" file. Every switch listener and dialog shares this single
     * editor and calls commit after its puts.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Holds the header labels. getData fills it, and the adapter matches each item against it by
     * string equality, so a normal row whose text equals a header would also be drawn and disabled
     * as a header.
     */
    public List<String> listTag = new ArrayList<String>();
    /**
     * Reassigned by every non-header row that getView builds, so it points at the right-hand text
     * of the row built most recently.
     */
    TextView textView15;
    /**
     * These two are set by the alarm dialogs. cancelAlarm cancels whichever PendingIntent was
     * stored last.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    /**
     * Static handle to the running screen, assigned in onCreate.
     */
    public static SettingActivity instance = null;
    ViewGroup bannerViewContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        hideActioBar();
        initKongJian();
        initListView();
        instance = this;
        // getView reads sp, and sp is assigned only after initListView. Rows are inflated in the
        // later layout pass, so sp must stay assigned within onCreate.
        sp = getSharedPreferences("mima",MODE_PRIVATE);
        editor = sp.edit();

    }


    //隐藏actionbar
    public void hideActioBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void initKongJian() {
        imageView = findViewById(R.id.imageView12);
        // imageView12 acts as the back control: tapping it finishes this activity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //初始化Listview
    private void initListView() {
        listView = findViewById(R.id.list_shezhi);
        // getData also fills listTag, and it runs here before the adapter is ever asked which rows
        // are headers.
        myAdapter = new MyAdapter(this, android.R.layout.simple_expandable_list_item_1, getData());
        listView.setAdapter(myAdapter);

        //注册listview监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are fixed indexes into getData's list. 0, 3, 6, 9 and 11 are disabled
                // headers and never reach this listener. 2 and 4 are switch rows handled by their
                // own listeners. 5 is the blank reminder row, which has no action.
                if (position == 1) {
                    //跳转到日期格式选择页面
                    Singleton.getInstance().gsorfl = "日期格式";
                    Intent intent = new Intent(SettingActivity.this, RiQiGeShiActivity.class);
                    startActivity(intent);
                } else if (position ==2 || position == 4) {
                    //开关条目，由开关自身处理
                } else if (position == 7) {
                    //跳转到样式界面
                    Intent intent = new Intent(SettingActivity.this, YangShiActivity.class);
                    startActivity(intent);
                } else if (position == 8) {
                    //跳转到密码界面
                    Intent intent = new Intent(SettingActivity.this, MiMaBaoHuActivity.class);
                    startActivity(intent);
                } else if (position == 10) {
                    //跳转到插件界面
                    Intent intent = new Intent(SettingActivity.this, ChaJianActivity.class);
                    startActivity(intent);
                } else if (position == 12) {
                    //给我们评分
                    showNormalDialog();
                } else if (position == 13) {
                    //发送邮件官方意见
                    gotoEmail();
                }
            }
        });
    }


    //通过这个方法将内容填充到Listvie中
    private List<String> getData() {
        // The order of the adds fixes every position index used by the click listener and getView,
        // so inserting an entry shifts them all. Each header string is added to both data and
        // listTag.
        List<String> data = new ArrayList<String>();
        data.add("日期");
        listTag.add("日期");//标签的内容
        data.add("日期格式");
        data.add("起始日是第一天");
        listTag.add("提示");
        data.add("提示");
        data.add("时间显示为农历");
        data.add("提醒时间");
        listTag.add("自定义");
        data.add("自定义");
        data.add("切换样式");
        data.add("密码保护");
        listTag.add("插件");
        data.add("插件");
        data.add("如何使用桌面插件");
        listTag.add("支持");
        data.add("支持");
        data.add("给我们评分");
        data.add("意见反馈");
        return data;
    }


    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up on the first call and cached, so later calls return the same container.
        if(bannerViewContainer == null){
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }





    //自定义的ListView
    class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the ListView ask isEnabled for each row separately, and that
            // is how header rows become unclickable.
            return false;// 全部条目false表示 部分不能点击
        }

        @Override
        public boolean isEnabled(int position) {//指定是否某个item可以点击
            // Headers are recognised by their text, not by their position: getItem returns the
            // string, and contains compares it with equals.
            if (listTag.contains(getItem(position))) {//某条目的值在集合中
                return false;//不能点
            } else {
                return true;//能点
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // convertView is never reused. Each call inflates a fresh layout, so a recycled row
            // never keeps a switch listener or a visibility setting from another position.
            View view = null;
            //如果集合中包含当前的值的话
            if (listTag.contains(getItem(position))) {//判断当前条目的值是不是在集合中，如果值在集合中，引用当前Tag布局
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_setting_tag, null);
                TextView textView = view.findViewById(R.id.textView16);
                ImageView imageView11 = view.findViewById(R.id.imageView11);
                // Header icons are picked by position, so they must follow the header order in
                // getData. A header at any other position keeps the layout's default image.
                if(position == 0){
                    //日期
                    imageView11.setImageResource(R.mipmap.riqi_icon);
                }else if(position == 3){
                    //提示
                    imageView11.setImageResource(R.mipmap.tishi_icon);
                }else if(position == 6){
                    //自定义
                    imageView11.setImageResource(R.mipmap.zidingyi_icon);
                }else if(position == 9){
                    //插件
                    imageView11.setImageResource(R.mipmap.zhuomianchajian_icon);
                }else if(position == 11){
                    //支持
                    imageView11.setImageResource(R.mipmap.zhichi_icon);
                }
                textView.setText(getItem(position));
            } else {//如果集合中没有包含这个值，那就引用其他布局，并且给里面的控件赋值

                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_setting, null);
                TextView textView14 = view.findViewById(R.id.textView14);//左面的text
                Switch rowSwitch = view.findViewById(R.id.switch1);//switch开关
                // Stored in the field as well as used locally. The setters below apply to this row
                // because the field was just reassigned.
                textView15 = view.findViewById(R.id.textView15);//右面的text
                ImageView imageView = view.findViewById(R.id.imageView13);//右面的图标
                //按条目设置控件显示和开关监听
                if(position == 1){
                    //日期格式
                    rowSwitch.setVisibility(View.GONE);
                    //这里显示默认的日期格式 : yyyy-mm-dd
                    //首先 判断内存里面是否存在值，如果有 则获取日期
                    if(    sp.getString("gs",null)!=null &&  ( !sp.getString("gs",null).equals("dyiz"))){
                        if(sp.getString("gs",null).equals("derz")){
                            textView15.setText(initTime("er"));
                        }else if(sp.getString("gs",null).equals("dsanz")){
                            textView15.setText(initTime("san"));
                        }else if(sp.getString("gs",null).equals("dsiz")){
                            textView15.setText(initTime("si"));
                        }else if(sp.getString("gs",null).equals("dwuz")){
                            textView15.setText(initTime("wu"));
                        }else if(sp.getString("gs",null).equals("dliuz")){
                            textView15.setText(initTime("liu"));
                        }else if(sp.getString("gs",null).equals("dqiz")){
                            textView15.setText(initTime("qi"));
                        }

                    }else{
                        //如果内存中没有，展示默认数据
                        textView15.setText(initTime("yi"));

                    }
                }else if( position == 8 ){
                    //密码保护
                    rowSwitch.setVisibility(View.GONE);
                    textView15.setVisibility(View.GONE);
                }
                else if(position == 2){
                    //起始日是第一天
                    textView15.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                   //首先判断内存中是否有该值
                    if(sp.getString("diyitian",null)==null){
                        //未开启
                        rowSwitch.setChecked(false);
                    }else{
                        //已开启
                        rowSwitch.setChecked(true);
                    }
                    // The checked state is restored before this listener is attached, so drawing
                    // the row does not itself write the preference or trigger refreshes.
                    rowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            //判断点击的数据是什么开关
                            if (isChecked) {
                                System.out.println("起始日是第一天开启");
                                // The commit runs before tongzhishuaxin and chajian, so the
                                // preference is already written when the fragments and the widget
                                // are told to refresh.
                                editor.putString("diyitian","diyitian");//存入内存
                                editor.commit();
                                tongzhishuaxin();
                                chajian();

                            } else {
                                System.out.println("起始日是第一天关闭");
                                //如果内存中有，则删除该值
                                editor.remove("diyitian");
                                editor.commit();
                                tongzhishuaxin();
                                chajian();

                            }
                        }
                    });
                }else if(position == 4){
                    //时间显示为农历
                    textView15.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    //首先判断内存中有没有该值
                    if(    sp.getString("nongliorgongli","公历").equals("公历")   ){
                        //公历时关闭开关
                        rowSwitch.setChecked(false);
                    }else  if(    sp.getString("nongliorgongli","公历").equals("农历")   ){
                        rowSwitch.setChecked(true);
                    }

                    // Like row 2, the listener is attached after the initial state is set, so
                    // rebinding the row does not write anything.
                    rowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            //判断点击的数据是什么开关
                            if (isChecked) {
                                System.out.println("显示农历开启");
                                // The calendar mode change calls qiehuanyangshi on the fragments,
                                // not tongzhishuaxin, and then refreshes the widget.
                                editor.putString("nongliorgongli", "农历");
                                editor.commit();
                                qiehuanyangshi();
                                chajian();

                            } else {
                                System.out.println("显示农历关闭");
                                editor.putString("nongliorgongli", "公历");
                                editor.commit();
                                qiehuanyangshi();
                                chajian();

                            }
                        }
                    });
                }else if(position == 5){
                    //提醒时间：隐藏全部控件
                    rowSwitch.setVisibility(View.GONE);
                    // The row stays in the list so later positions keep their indexes, but all of
                    // its controls are hidden, and its click is ignored.
                    imageView.setVisibility(View.GONE);
                    textView14.setVisibility(View.GONE);
                    textView15.setVisibility(View.GONE);


                }else if(position == 7){
                    //样式
                    rowSwitch.setVisibility(View.GONE);
                    textView15.setVisibility(View.GONE);

                }
                else if(position == 10){
                    //插件
                    rowSwitch.setVisibility(View.GONE);
                    textView15.setVisibility(View.GONE);
                }else if(position == 12){
                    //给我们评分
                    rowSwitch.setVisibility(View.GONE);
                    textView15.setVisibility(View.GONE);
                }
                else if(position == 13){
                    rowSwitch.setVisibility(View.GONE);
                    textView15.setVisibility(View.GONE);
                }
                // Header rows set textView16 instead. For row 5 this text is hidden.
                textView14.setText(getItem(position));
            }

            return view;
        }
    }

    //这里是自定义时间选择期

    private  void initTimerPicker(){
        // Shows a custom 24-hour picker in an AlertDialog. On confirm it schedules a daily
        // repeating "naozhong" broadcast with request code 258, saves "tx" and "sj", and redraws
        // the list.
        LayoutInflater inflater;
        final TimePicker timePicker;


        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        inflater = getLayoutInflater();
        LinearLayout timerDialog = (LinearLayout)inflater.inflate(R.layout.time_dialog, null);
        timePicker = timerDialog.findViewById(R.id.time_picker);
        //取得时间
        Calendar calendar = Calendar.getInstance();
        // The starting hour comes from a calendar forced to GMT+8, whatever the device's own time
        // zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        calendar.setTimeInMillis(System.currentTimeMillis());

        timePicker.setIs24HourView(true);

        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));

        timePicker.setCurrentMinute(12);

        builder.setView(timerDialog);
        builder.setTitle("设置时间信息");

        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //设置你的操作事项
                int mHour = timePicker.getCurrentHour();
                int mMinute = timePicker.getCurrentMinute();

                // Pads each part to two digits; for example, 7 and 5 give "07:05", while 14 and 30
                // give "14:30".
                StringBuilder time = new StringBuilder().append(mHour < 10 ? "0" + mHour : mHour).append(":").append(mMinute < 10 ? "0" + mMinute : mMinute).append("");

                //取当前时间
                Calendar calendar = Calendar.getInstance();
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute =  calendar.get(Calendar.MINUTE);
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);

                alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
                Intent intent = new Intent();
                intent.setAction("naozhong");

                // setAlarm uses the same action and request code 258. Both therefore yield an
                // equal PendingIntent, and the later setRepeating replaces the earlier alarm in
                // AlarmManager rather than adding a second one.
                pendingIntent = PendingIntent.getBroadcast(SettingActivity.this, 258, intent, 0);

                // AlarmManager.INTERVAL_DAY is 86,400,000 ms, which is one day.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                System.out.println("获取的时间是" + time);
                dialog.cancel();

                editor.putString("tx","事件提醒开启");
                editor.putString("sj",time.toString());
                editor.commit();
                // The list is redrawn after the commit, so the rows read the saved values.
                myAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                myAdapter.notifyDataSetChanged();
            }
        });
        builder.create().show();
    }

    //普通对话框
    private void showNormalDialog(){
        /* @setIcon 设置对话框图标
         * @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         * setXXX方法返回Builder对象，因此可以链式设置属性
         */
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(SettingActivity.this);
        // Only the positive button goes on to gotoRate. The negative listener is empty, so that
        // button just dismisses the dialog.
        normalDialog.setIcon(R.drawable.logo);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("是否允许读取已安装应用列表");
        normalDialog.setPositiveButton("允许",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //去到应用市场评分
                        gotoRate();
                    }
                });
        normalDialog.setNegativeButton("不允许",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        normalDialog.show();
    }

    //跳转至评分页面
    private void gotoRate(){
        Uri uri = Uri.parse("market://details?id=com.example.anniversary");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app handles the market URI, startActivity throws
        // ActivityNotFoundException. The catch swallows it, so the tap has no visible effect.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            //没有应用市场时不做处理
        }

    }

    //跳转到邮件界面
    private void gotoEmail(){
        // Delegates to initDialog. No mail intent is built until the user confirms non-empty text.
        initDialog();
    }

    //反馈弹框提示
    public void initDialog(){
        final EditText et = new EditText(this);
        // Caps feedback at 500 characters while the user types.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

        new AlertDialog.Builder(this).setTitle("意见反馈")
                .setIcon(R.drawable.logo)
                .setView(et)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //按下确定键后的事件
                                //获取输入的信息并发送
                                String input = et.getText().toString();

                                // Empty input sends nothing; the dialog just closes.
                                if(input.equals("")){

                                }else{
                                    Uri uri = Uri.parse("mailto:test@test.com");
                                    String[] email = { "support@feedback.example" };
                                    // ACTION_SENDTO with a mailto URI limits the choices to mail
                                    // apps. The address list goes in EXTRA_CC, the subject is
                                    // fixed, and the typed text becomes the body.
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                                    intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "countDays"); // 主题
                                    intent.putExtra(Intent.EXTRA_TEXT, input); // 正文
                                    // The chooser is shown on every send instead of a default mail
                                    // app being used.
                                    startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
                                }

                            }
                        }).setNegativeButton("取消",null).show();
    }


    //刷新日期格式显示
    public void setRiQi(String s){
        // Redrawing makes row 1 reread "gs" and rebuild its date text through initTime.
        myAdapter.notifyDataSetChanged();
    }


    //这里是初始化数据的方法
    private String initTime(String type){
        Calendar c = Calendar.getInstance();
        // The date is computed in GMT+8 regardless of the device zone, so around midnight it can
        // differ from the local date.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
        String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The chain below maps each value to
        // a Chinese weekday character, with 1 becoming 天.
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        //把星期几替换成中文的星期几
        if("1".equals(mWay)){
            mWay ="天";
        }else if("2".equals(mWay)){
            mWay ="一";
        }else if("3".equals(mWay)){
            mWay ="二";
        }else if("4".equals(mWay)){
            mWay ="三";
        }else if("5".equals(mWay)){
            mWay ="四";
        }else if("6".equals(mWay)){
            mWay ="五";
        }else if("7".equals(mWay)){
            mWay ="六";
        }
        //数据类型: yi yyyy-M-dd  er M月dd,yyyy  san yyyy.M.dd  si dd/M/yyyy
        // wu dd.M.yyyy  liu yyyy/M/dd  qi ddM月yyyy

        //默认的数据类型 yyyy-MM-dd（周三)
        if(type.equals("yi")){

            // Only the day is zero-padded, never the month. With month 5, day 3 and DAY_OF_WEEK 4,
            // this gives the year followed by "-5-03(周三)".
            return   Integer.parseInt( mDay)<10 ?    mYear +"-"+mMonth+"-"+"0"+mDay+"(周"+mWay+")":mYear+"-"+mMonth+"-"+mDay +"("+"周"+mWay+")";

        }else if(type.equals("er")){//月-日，年

            // Puts the month before 月, then the padded day, a comma and the year; month 5, day 3
            // gives "5月03," followed by the year.
            return   Integer.parseInt( mDay)<10 ?  mMonth + "月"+"0"+mDay+","+mYear+"(周"+mWay+")": mMonth + "月"+mDay+","+mYear+"(周"+mWay+")";

        }else if(type.equals("san")){//yyyy.MM.dd
            return   Integer.parseInt( mDay)<10 ?       mYear+"."+mMonth+"."+"0"+mDay +"("+"周"+mWay+")":mYear+"."+mMonth+"."+mDay +"("+"周"+mWay+")";

        }else if(type.equals("si")){
            // Orders the date as day, month, year; month 5, day 12 gives "12/5/" followed by the
            // year and the weekday.
            return     Integer.parseInt( mDay)<10 ?  "0"+mDay+"/"+mMonth+"/"+mYear+"(周"+mWay+")":mDay+"/"+mMonth+"/"+mYear+"(周"+mWay+")";

        }else if(type.equals("wu")){
            return      Integer.parseInt( mDay)<10 ? "0"+mDay+"."+mMonth+"."+mYear+"(周"+mWay+")":mDay+"."+mMonth+"."+mYear+"(周"+mWay+")";

        }else if(type.equals("liu")){
            return   Integer.parseInt( mDay)<10 ?  mYear+"/"+mMonth+"/"+"0"+mDay+"(周"+mWay+")":mYear+"/"+mMonth+"/"+mDay+"(周"+mWay+")";

        }else if(type.equals("qi")){
            // Day and month are joined with no separator; day 3 and month 5 give "035月" followed
            // by the year.
            return     Integer.parseInt( mDay)<10 ? "0"+mDay+mMonth+"月"+mYear+"(周"+mWay+")":mDay+mMonth+"月"+mYear+"(周"+mWay+")";

        }else{
            // An unknown type falls back to the dashed layout, but without padding the day.
            return   mYear+"-"+mMonth+"-"+mDay +"("+"周"+mWay+")";
        }
    }



    //使用弹框选择开启和关闭
    //这是提醒时间的的选择器1
    public void setAlarmOne() {
        // 时间选择器
        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current hour and minute in 12-hour mode.
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        final TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // c keeps today's date with only the hour and minute changed, and
                        // AlarmManager delivers an alarm whose time has already passed right away.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);

                        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent();
                        intent.setAction("naozhong");

                        // Request code 257 differs from the repeating alarm's 258, so this
                        // one-shot alarm exists alongside it. It does overwrite the pendingIntent
                        // field, so cancelAlarm would then target this alarm.
                        pendingIntent = PendingIntent.getBroadcast(SettingActivity.this, 257, intent, 0);

                        // This one-shot alarm saves no preferences and does not redraw the list.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
                    }
                }, hourOfDay, minute, false);
        timePickerDialog.show();
    }


    //第一种  定时提醒
    public void setAlarm() {
        //时间选择器
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // The picked hour and minute are applied to today's date, and the alarm
                        // then repeats every INTERVAL_DAY from that start.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);

                        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent();
                        intent.setAction("naozhong");

                        // This matches initTimerPicker's action and request code, so this
                        // setRepeating replaces any daily alarm set there.
                        pendingIntent = PendingIntent.getBroadcast(SettingActivity.this, 258, intent, 0);

                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                        //添加进内存中去
                        editor.putString("tx","事件提醒开启");
                        // Unlike initTimerPicker, this stores the time without padding; for
                        // example, 7:05 is saved as "7:5".
                        editor.putString("sj",String.valueOf(hourOfDay)+":"+String.valueOf(minute));
                        editor.commit();
                        myAdapter.notifyDataSetChanged();
                    }
                }, hourOfDay, minute, true);

        // Replaces the dialog's negative button so that cancelling also redraws the list.
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    System.out.println("点击了取消按钮");
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
        // 重复提醒闹钟
        timePickerDialog.show();
    }

    //取消重复提醒
    public  void  cancelAlarm(){
        // The alarmManager field is assigned only in initTimerPicker and setAlarm, since
        // setAlarmOne uses a local reference. Until one of those two has run, this call does
        // nothing.
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    // 发送通知提醒
    @SuppressWarnings("deprecation")
    public  void    send(){
        //获取系统消息管理者
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //创建一个通知构建者
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        //设置属性
        //设置一切默认属性 声音震动
        builder.setDefaults(Notification.DEFAULT_ALL);
        //设置大图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.btn_star);
        // The notification is posted under the fixed id 513, so each call replaces the previous
        // one rather than stacking.
        builder.setLargeIcon(bitmap);
        //设置小图片
        builder.setSmallIcon(R.drawable.logo);
        //设置标题
        builder.setContentTitle("提示");
        //设置内容
        builder.setContentText("您有新的纪念日提醒");
        //开启的意图
        Intent intent = new Intent(this, XiangQingActivity.class);
        // This request code 257 belongs to an activity PendingIntent, a different kind from the
        // broadcast ones above, so it does not clash with setAlarmOne. FLAG_UPDATE_CURRENT updates
        // an existing matching PendingIntent instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 257, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        //设置点击后开启意图 并且可以自动删除通知
        builder.setContentIntent(pendingIntent);
        //设置点击之后通知自己消失
        builder.setAutoCancel(true);

        //使用管理者发送通知
        nm.notify(513, builder.build());
    }




    //通知刷新数据
    public  void    tongzhishuaxin(){
        // Calls shuaxin on each of the five fragment singletons that currently exist; a null
        // instance is skipped.
        if(FirstFragment.instance!=null){
            FirstFragment.instance.shuaxin();
        }
        if(SecondFragment.instance!=null){
            SecondFragment.instance.shuaxin();
        }
        if(ThirdFragment.instance!=null){
            ThirdFragment.instance.shuaxin();
        }
        if(FourthFragment.instance!=null){
            FourthFragment.instance.shuaxin();
        }
        if(FifthFragment.instance!=null){
            FifthFragment.instance.shuaxin();
        }

    }//整体数据刷新结束


  //切换样式
    private void    qiehuanyangshi(){
        // Same pattern as tongzhishuaxin, but calls qiehuanyangshi on each live fragment
        // singleton.
        if(FirstFragment.instance!=null){
            FirstFragment.instance.qiehuanyangshi();
        }
        if(SecondFragment.instance!=null){
            SecondFragment.instance.qiehuanyangshi();
        }
        if(ThirdFragment.instance!=null){
            ThirdFragment.instance.qiehuanyangshi();
        }
        if(FourthFragment.instance!=null){
            FourthFragment.instance.qiehuanyangshi();
        }
        if(FifthFragment.instance!=null){
            FifthFragment.instance.qiehuanyangshi();
        }


    }


    //通知桌面插件刷新
    public  void    chajian(){

        getIntent().getStringExtra(WidgetProvider.EXTRA_WORD);
        // An explicit broadcast to WidgetProvider with action UPDATE_LIST, sent after the
        // preference commit in the switch listeners.
        Intent clickIntent = new Intent(this, WidgetProvider.class);
        clickIntent.setAction(WidgetProvider.UPDATE_LIST);
        sendBroadcast(clickIntent);

    }

}
