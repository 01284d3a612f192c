/*
 * Shows memorial-day records (DEST rows) one per page in a ViewPager, with a row of small dot
 * views under it marking the current page. onCreate takes the record list from
 * Singleton.mDestList, or reloads the whole table when a widget passes a page index, then getData
 * builds every page view and dot up front, and the adapter only hands those views to the pager.
 * mImageList, mDestList and the dots in mLinearLayout stay index-aligned, and mNum and
 * weiyibiaoshi follow the current page for the share, edit and delete buttons. Deleting a record
 * removes its rows, drops its page and dot, and sends a "guangbo" broadcast; the receiver
 * registered here reloads the list for the category in Singleton.whosefragment and rebuilds all
 * pages. Each page shows the day count between today and the record's solar date, and a date in
 * one of seven styles chosen by the "gs" preference, in solar or lunar form.
 */
package com.example.renshaoyuan.memorialdayupgrade.xiangqing;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.AddActivity;
import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.MainActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.shezhi.LockActivity;
import com.example.renshaoyuan.memorialdayupgrade.wigdet.WidgetProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 详情界面
 */
public class XiangQingActivity extends BaseFinishActivity implements ViewPager.OnPageChangeListener {
    /**
     * 详情界面显示的画廊
     */
    private ViewPager mViewPager;
    /**
     * Child i is the dot for page i; getData adds one dot per record, and the enabled dot marks
     * the current page.
     */
    private LinearLayout mLinearLayout;//用于包含小球
    ImageView guanbi;//关闭
    ImageView fenxiang;//分享
    ImageView xiugai;//修改
    ImageView shanchu;//删除
    MyAdapter mAdapter;
    /*图片集合*/
    private List<View> mImageList = new ArrayList<>();
    /**
     * Index i here matches page i in mImageList and dot i in mLinearLayout, so every removal or
     * reload has to change all three together.
     */
    List<DEST> mDestList;//数据集合
    /**
     * Starts at 0 and is set by onPageSelected; share and delete act on the record at this index.
     */
    int mNum;//当前位置
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    /**
     * weiyibiaoshiStr of the current record; edit, delete and the page click pass it on, and
     * delete uses it to pick the rows to remove.
     */
    String weiyibiaoshi;//唯一标识
    /**
     * When present, it is parsed as the page index to open, and it also switches the close and
     * back buttons to their widget behaviour.
     */
    String word;//双击桌面小插件后的传值
    String worder;//双击桌面数字后的传值
    String glornl;//公历或阴历
    String shareText;//分享
    String shareNameLine;//分享
    String shareDateLine;//分享
    String shareDistanceLine;//分享
    String shareDetailLine;//分享
    ViewGroup bannerViewContainer;
    /**
     * Rebuilds all pages after any "guangbo" broadcast, including the one this activity sends
     * after a delete.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("guangbo")) {
                System.out.println("收到广播11");
                mImageList.clear();
                // On the first broadcast mDestList is still the same object as
                // Singleton.mDestList, so this also empties the shared list; the query result
                // assigned below is held only in this field.
                mDestList.clear();
                mLinearLayout.removeAllViews();
                // If whosefragment matches none of these five values, mDestList stays empty and no
                // pages are rebuilt.
                if (Singleton.whosefragment.equals("全部")) {
                    mDestList = DataSupport.findAll(DEST.class);
                } else if (Singleton.whosefragment.equals("事件")) {
                    mDestList = DataSupport.where("fenleiStr = ?", "事件").find(DEST.class);
                } else if (Singleton.whosefragment.equals("生活")) {
                    mDestList = DataSupport.where("fenleiStr = ?", "生活").find(DEST.class);
                } else if (Singleton.whosefragment.equals("工作")) {
                    mDestList = DataSupport.where("fenleiStr = ?", "工作").find(DEST.class);
                } else if (Singleton.whosefragment.equals("节日")) {
                    mDestList = DataSupport.where("fenleiStr = ?", "节日").find(DEST.class);
                }
                // getData only appends, so the three clear calls above must run first or pages and
                // dots would be doubled.
                getData();
                // A shorter list moves mNum back to its last page, as the pager does with its own.
                mNum = Math.max(0, Math.min(mNum, mDestList.size() - 1));
                mAdapter.notifyDataSetChanged();
                // mNum is only used here when at least one page exists.
                if (mImageList.size() > 0) {
                    mLinearLayout.getChildAt(mNum).setEnabled(true); //选中当前项
                    weiyibiaoshi = mDestList.get(mNum).getWeiyibiaoshiStr();
                }
            }
        }
    };

    /**
     * Written by getData for each record and read within the same loop pass; being static, they
     * are shared by every instance of this activity.
     */
    static int toDay;
    static int tomoth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangqing);
        // Both extras come from the launching intent; worder is only printed in the code shown
        // here.
        word = getIntent().getStringExtra(WidgetProvider.EXTRA_WORD);
        worder = getIntent().getStringExtra(WidgetProvider.EXTRA_WORDER);
        System.out.println("详情界面" + word + worder);
        Singleton.getInstance();//建立单例类
        hideActioBar();
        initBtn();
        sp = getSharedPreferences("mima", Context.MODE_PRIVATE);
        editor = sp.edit();
        //注册广播接受者，用于其他活动中发出广播，接收后，做出相应的改变界面
        registerBoradcastReceiver();
        // A widget launch reloads the whole table, so the parsed index counts over all records
        // rather than over one category.
        if (word != null) {
            Singleton.CurrentItem = Integer.parseInt(word);
            if (Singleton.mDestList != null) {
                Singleton.mDestList.clear();
            }
            Singleton.mDestList = DataSupport.findAll(DEST.class);
        }
        // The field and Singleton.mDestList refer to the same list object from here on.
        mDestList = Singleton.mDestList;
        glornl = sp.getString("nongliorgongli", "公历");//查询公历农历状态
        mViewPager = findViewById(R.id.xiangqing_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mLinearLayout = findViewById(R.id.xiangqing_linear);
        // Pages must exist before the adapter is set, because getCount reads mImageList's size.
        getData();//数据加载
        initaAdapter();
        // Throws if CurrentItem is not below the record count, since no dot or page exists there.
        mLinearLayout.getChildAt(Singleton.CurrentItem).setEnabled(true); //选中当前项
        mViewPager.setCurrentItem(Singleton.CurrentItem);
        weiyibiaoshi = mDestList.get(Singleton.CurrentItem).getWeiyibiaoshiStr();
        if (word != null) {
            // A saved "mm" preference means a password is set, so a widget launch opens
            // LockActivity on top of this screen.
            if (sp.getString("mm", null) != null) {
                Intent intent = new Intent(XiangQingActivity.this, LockActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        // The old dot is switched off before the new one is switched on; when both positions are
        // equal, the dot ends up enabled.
        mLinearLayout.getChildAt(mNum).setEnabled(false); //取消原来的选中
        mLinearLayout.getChildAt(position).setEnabled(true); //当前选中
        mNum = position;
        weiyibiaoshi = mDestList.get(mNum).getWeiyibiaoshiStr();
        System.out.println("当前处于第几个" + mNum);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Serves the views getData already built instead of creating them, so the page count is always
     * mImageList's size.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so key and view are
            // compared by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds a new click listener each time the page is instantiated; it replaces any
            // earlier one on the same view.
            final View imageView = mImageList.get(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so the id passed on is the current page's
                    // id.
                    Singleton.weiyibiaoshi = weiyibiaoshi;
                    Intent intent = new Intent(XiangQingActivity.this, XiangQing1Activity.class);
                    startActivity(intent);
                }
            });
            // Each view can be in the container only once; destroyItem removes it before the pager
            // instantiates the same position again.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged makes the pager drop all views
            // and instantiate them again from the rebuilt list.
            return POSITION_NONE;
        }
    }

    /**
     * 查询数据库将数据填入到界面
     */
    private void getData() {
        // Each pass inflates one page and one dot for the record at index i and appends both,
        // keeping the lists in step with mDestList.
        for (int i = 0; i < mDestList.size(); i++) {
            String mainName = mDestList.get(i).getMingchengStr();//获取纪念日名称
            String day = mDestList.get(i).getDay();//获取纪念日日期
            String moth = mDestList.get(i).getMoth();//获取纪念日月  //其实是阳历
            String year = mDestList.get(i).getYear();//获取纪念日年//其实是阳历
            String classify = mDestList.get(i).getFenleiStr();//获取纪念日分类
            String backImgId = mDestList.get(i).getBackImgUritoStr();//获取纪念日背景
            String miaoshu = mDestList.get(i).getMiaoshuStr();//获取纪念日描述
            String wday = mDestList.get(i).getWday();//获取纪念日星期
            String nonglimoth = mDestList.get(i).getNonglimoth();//获取纪念日农历月
            String nongliday = mDestList.get(i).getNongliday();//获取纪念日农历日
            // A fresh view with no parent per record, so the adapter can add it to the pager.
            View pageView = View.inflate(XiangQingActivity.this, R.layout.xiangqing_viewpage_item, null);//动态加载内容界面
            TextView mainNametextView = pageView.findViewById(R.id.textView26);//名称
            mainNametextView.setText(mainName);
            TextView riqitextView = pageView.findViewById(R.id.textView27);//日期
            TextView tian = pageView.findViewById(R.id.textView24);//距离当天天数
            TextView tianhou = pageView.findViewById(R.id.textView31);//天后
            // Integer.parseInt throws NumberFormatException when the stored day or month is not a
            // plain number.
            toDay = Integer.parseInt(day);
            tomoth = Integer.parseInt(moth);
            String gs = sp.getString("gs", null);

            // Formatting now as yyyyMMdd and parsing it back drops the time of day. This makes
            // todayDate local midnight like targetDate, so their difference counts whole days.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String todayStr = formatter.format(curDate);
            String targetStr = null;
            // Pads month and day to two digits to fit yyyyMMdd: year "2024", month 3, day 7 gives
            // "20240307", and month 12, day 5 gives "20241205". Any int is either below 10 or
            // above 9, so one branch always matches.
            if (tomoth < 10 && toDay < 10) {
                targetStr = year + "0" + String.valueOf(tomoth) + "0" + String.valueOf(toDay);
            } else if (tomoth < 10 && toDay > 9) {
                targetStr = year + "0" + String.valueOf(tomoth) + String.valueOf(toDay);
            } else if (tomoth > 9 && toDay < 10) {
                targetStr = year + String.valueOf(tomoth) + "0" + String.valueOf(toDay);
            } else if (tomoth > 9 && toDay > 9) {
                targetStr = year + String.valueOf(tomoth) + String.valueOf(toDay);
            }
            System.out.println("字符换是" + todayStr + "：" + targetStr);
            DateFormat df = new SimpleDateFormat("yyyyMMdd");
            Date todayDate = null;
            Date targetDate = null;
            try {
                todayDate = df.parse(todayStr);//当前时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                targetDate = df.parse(targetStr);//设置时间
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diff = todayDate.getTime() - targetDate.getTime();
            // A day is 86,400,000 ms, so a difference of 259,200,000 ms gives 3; the quotient is
            // rounded, so a daylight-saving hour between the dates does not change it. A positive
            // count means the target date has passed, a negative one that it lies ahead.
            long days = Math.round(diff / 86400000f);
            int dayCount = (int) days;
            // A stored "diyitian" value shifts each count down by one: a date 2 days past shows 1,
            // a date 3 days ahead becomes -4 and shows 4, and today itself becomes -1.
            if (sp.getString("diyitian", null) != null) {
                dayCount = dayCount - 1;
            }
            // A negative count means the date is ahead, so its absolute value is shown with the
            // "天后" label; otherwise the label is hidden and the passed days are shown.
            if (dayCount < 0) {
                tian.setText(String.valueOf(-dayCount));//显示天数
                tianhou.setVisibility(View.VISIBLE);//显示天后
            } else {
                tian.setText(String.valueOf(dayCount));//显示天数
                tianhou.setVisibility(View.INVISIBLE);//不显示天后
            }
            //显示日期
            if (gs != null) {
                if (gs.equals("dyiz")) {
                    if (glornl.equals("公历")) {
                        riqitextView.setText(initTime("er", year, moth, day) + wday);
                    } else if (glornl.equals("农历")) {
                        riqitextView.setText(initLunarTime("er", year, nonglimoth, nongliday) + wday);
                    }

                } else if (gs.equals("derz")) {
                    if (glornl.equals("公历")) {
                        riqitextView.setText(initTime("yi", year, moth, day) + wday);
                    } else if (glornl.equals("农历")) {
                        riqitextView.setText(initLunarTime("yi", year, nonglimoth, nongliday) + wday);
                    }

                } else if (gs.equals("dsanz")) {
                    if (glornl.equals("公历")) {
                        riqitextView.setText(initTime("san", year, moth, day) + wday);
                    } else if (glornl.equals("农历")) {
                        riqitextView.setText(initLunarTime("san", year, nonglimoth, nongliday) + wday);
                    }

                } else if (gs.equals("dsiz")) {
                    if (glornl.equals("公历")) {
                        riqitextView.setText(initTime("si", year, moth, day) + wday);
                    } else if (glornl.equals("农历")) {
                        riqitextView.setText(initLunarTime("si", year, nonglimoth, nongliday) + wday);
                    }

                } else if (gs.equals("dwuz")) {
                    if (glornl.equals("公历")) {
                        riqitextView.setText(initTime("wu", year, moth, day) + wday);
                    } else if (glornl.equals("农历")) {
                        riqitextView.setText(initLunarTime("wu", year, nonglimoth, nongliday) + wday);
                    }

                } else if (gs.equals("dliuz")) {
                    if (glornl.equals("公历")) {
                        riqitextView.setText(initTime("liu", year, moth, day) + wday);
                    } else if (glornl.equals("农历")) {
                        riqitextView.setText(initLunarTime("liu", year, nonglimoth, nongliday) + wday);
                    }

                } else if (gs.equals("dqiz")) {
                    if (glornl.equals("公历")) {
                        riqitextView.setText(initTime("qi", year, moth, day) + wday);
                    } else if (glornl.equals("农历")) {
                        riqitextView.setText(initLunarTime("qi", year, nonglimoth, nongliday) + wday);
                    }


                }

            } else {
                // With no "gs" preference saved, style "yi" is used.
                if (glornl.equals("公历")) {
                    riqitextView.setText(initTime("yi", year, moth, day) + wday);
                } else if (glornl.equals("农历")) {
                    riqitextView.setText(initLunarTime("yi", year, nonglimoth, nongliday) + wday);
                }

            }
            TextView classifyText = pageView.findViewById(R.id.textView28);//分类
            classifyText.setText(classify);
            TextView miaoshutextView = pageView.findViewById(R.id.textView30);//描述
            miaoshutextView.setText(miaoshu);
            //显示照片
            RoundedImageView roundedImageView = pageView.findViewById(R.id.imageView25);//获取布局文件中的ImageView
            roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            roundedImageView.setImageURI(Uri.parse(backImgId));
            // Added before its dot, so page i and dot i are created in the same pass.
            mImageList.add(pageView);
            //小球的生成
            View dot = new View(this);
            dot.setBackgroundResource(R.drawable.ydbackground);//定义小球样式
            dot.setEnabled(false);//设定为没有选中的
            // LinearLayout.LayoutParams take pixel values, so each dot is 10 by 10 pixels with 5
            // pixels before it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);//10,10为小球的宽高
            layoutParams.leftMargin = 5;//小球之间的距离
            mLinearLayout.addView(dot, layoutParams);//将小球添加进去
        }
    }


    /**
     * 设置适配器
     */
    public void initaAdapter() {
        // Setting the adapter makes the pager read getCount, so getData must have filled
        // mImageList first.
        mAdapter = new XiangQingActivity.MyAdapter();
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * 隐藏掉聚宽的actionbar
     */
    @Override
    public void hideActioBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 关闭、分享、修改、删除按钮
     */
    private void initBtn() {
        guanbi = findViewById(R.id.guanbi_xq_btn);
        fenxiang = findViewById(R.id.fenxiang_xq_btn);
        xiugai = findViewById(R.id.xiugai_xq_btn);
        shanchu = findViewById(R.id.shanchu_xq_btn);

        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the app, closing only finishes; opened from the widget, it starts
                // MainActivity and sets the chajiantiaozhuan flag, which code outside this class
                // reads.
                if (word == null) {
                    finish();
                } else {
                    Intent intent = new Intent(XiangQingActivity.this, MainActivity.class);
                    startActivity(intent);
                    Singleton.getInstance();
                    Singleton.chajiantiaozhuan = "插件界面跳转";
                }
            }
        });

        fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Reads the record again by its id so the shared text uses the values now stored;
                // the local mDestList below hides the field inside this method.
                weiyibiaoshi = mDestList.get(mNum).getWeiyibiaoshiStr();
                // get(0) throws if no row has this id any more.
                List<DEST> mDestList = DataSupport.where("weiyibiaoshiStr = ?", weiyibiaoshi).find(DEST.class);
                intent.putExtra(Intent.EXTRA_SUBJECT, mDestList.get(0).getMingchengStr());
                String zbt = mDestList.get(0).getMingchengStr();
                String ms = mDestList.get(0).getMiaoshuStr();
                String year = mDestList.get(0).getYear();
                String moth = mDestList.get(0).getMoth();
                String day = mDestList.get(0).getDay();
                String wday = mDestList.get(0).getWday();
                String nonglimoth = mDestList.get(0).getNonglimoth(); //农历月
                String nongliday = mDestList.get(0).getNongliday();//农历日
                glornl = sp.getString("nongliorgongli", "公历");//查询公历农历状态
                String riqi = null;
                String gs = sp.getString("gs", null);
                // Same key-to-style mapping as in getData, so the shared date matches the one on
                // the page.
                if (gs != null) {
                    if (gs.equals("dyiz")) {

                        if (glornl.equals("公历")) {
                            riqi = initTime("er", year, moth, day) + wday;
                        } else if (glornl.equals("农历")) {
                            riqi = initLunarTime("er", year, nonglimoth, nongliday) + wday;
                        }

                    } else if (gs.equals("derz")) {
                        if (glornl.equals("公历")) {
                            riqi = initTime("yi", year, moth, day) + wday;
                        } else if (glornl.equals("农历")) {
                            riqi = initLunarTime("yi", year, nonglimoth, nongliday) + wday;
                        }

                    } else if (gs.equals("dsanz")) {
                        if (glornl.equals("公历")) {
                            riqi = initTime("san", year, moth, day) + wday;
                        } else if (glornl.equals("农历")) {
                            riqi = initLunarTime("san", year, nonglimoth, nongliday) + wday;
                        }

                    } else if (gs.equals("dsiz")) {
                        if (glornl.equals("公历")) {
                            riqi = initTime("si", year, moth, day) + wday;
                        } else if (glornl.equals("农历")) {
                            riqi = initLunarTime("si", year, nonglimoth, nongliday) + wday;
                        }

                    } else if (gs.equals("dwuz")) {
                        if (glornl.equals("公历")) {
                            riqi = initTime("wu", year, moth, day) + wday;
                        } else if (glornl.equals("农历")) {
                            riqi = initLunarTime("wu", year, nonglimoth, nongliday) + wday;
                        }

                    } else if (gs.equals("dliuz")) {
                        if (glornl.equals("公历")) {
                            riqi = initTime("liu", year, moth, day) + wday;
                        } else if (glornl.equals("农历")) {
                            riqi = initLunarTime("liu", year, nonglimoth, nongliday) + wday;
                        }

                    } else if (gs.equals("dqiz")) {
                        if (glornl.equals("公历")) {
                            riqi = initTime("qi", year, moth, day) + wday;
                        } else if (glornl.equals("农历")) {
                            riqi = initLunarTime("qi", year, nonglimoth, nongliday) + wday;
                        }

                    }

                } else {
                    if (glornl.equals("公历")) {
                        riqi = initTime("yi", year, moth, day) + wday;
                    } else if (glornl.equals("农历")) {
                        riqi = initLunarTime("yi", year, nonglimoth, nongliday) + wday;
                    }
                }
                // Repeats getData's day count for this record: pad to yyyyMMdd, parse both dates,
                // divide the difference by a day and round, and subtract one when "diyitian" is
                // set.
                int aDay = Integer.parseInt(day);
                int amoth = Integer.parseInt(moth);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String todayStr = formatter.format(curDate);
                String targetStr = null;
                if (amoth < 10 && aDay < 10) {
                    targetStr = year + "0" + String.valueOf(amoth) + "0" + String.valueOf(aDay);
                } else if (amoth < 10 && aDay > 9) {
                    targetStr = year + "0" + String.valueOf(amoth) + String.valueOf(aDay);
                } else if (amoth > 9 && aDay < 10) {
                    targetStr = year + String.valueOf(amoth) + "0" + String.valueOf(aDay);
                } else if (amoth > 9 && aDay > 9) {
                    targetStr = year + String.valueOf(amoth) + String.valueOf(aDay);
                }

                DateFormat df = new SimpleDateFormat("yyyyMMdd");
                Date todayDate = null;
                Date targetDate = null;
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
                long diff = todayDate.getTime() - targetDate.getTime();
                long days = Math.round(diff / 86400000f);
                int dayCount = (int) days;
                if (sp.getString("diyitian", null) != null) {
                    dayCount = dayCount - 1;
                }

                // With dayCount -3 the distance line reads "距离纪念日:3天后"; with 5 it reads
                // "距离纪念日:已经过了5天".
                if (dayCount < 0) {
                    // Each segment is wrapped between markers "str1" to "str8". The +4 skips a
                    // four-character marker, so shareNameLine is the text between "str1" and "str2", that
                    // is "纪念日:" plus the name.
                    shareText = "str1纪念日:" + zbt + "str2" + "str3" + riqi + "str4" + "str5" + "距离纪念日:" + String.valueOf(-dayCount) + "天后" + "str6" + "str7" + "详情:" + ms + "str8";
                    shareNameLine = shareText.substring(shareText.indexOf("str1") + 4, shareText.indexOf("str2"));
                    shareDateLine = shareText.substring(shareText.indexOf("str3") + 4, shareText.indexOf("str4"));
                    shareDistanceLine = shareText.substring(shareText.indexOf("str5") + 4, shareText.indexOf("str6"));
                    shareDetailLine = shareText.substring(shareText.indexOf("str7") + 4, shareText.indexOf("str8"));

                } else {
                    // Same four segments as the branch above; only the distance wording differs.
                    shareText = "str1纪念日:" + zbt + "str2" + "str3" + riqi + "str4" + "str5" + "距离纪念日:已经过了" + String.valueOf(dayCount) + "天" + "str6" + "str7" + "详情:" + ms + "str8";
                    shareNameLine = shareText.substring(shareText.indexOf("str1") + 4, shareText.indexOf("str2"));
                    shareDateLine = shareText.substring(shareText.indexOf("str3") + 4, shareText.indexOf("str4"));
                    shareDistanceLine = shareText.substring(shareText.indexOf("str5") + 4, shareText.indexOf("str6"));
                    shareDetailLine = shareText.substring(shareText.indexOf("str7") + 4, shareText.indexOf("str8"));
                }

                // Joins the four extracted lines in order (name, date, distance, details), each
                // followed by a newline, to give the EXTRA_TEXT body.
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < 4; j++) {
                    if (j == 0) {
                        builder.append(shareNameLine.subSequence(0, shareNameLine.length())).append("\n");
                    } else if (j == 1) {
                        builder.append(shareDateLine.subSequence(0, shareDateLine.length())).append("\n");
                    } else if (j == 2) {
                        builder.append(shareDistanceLine.subSequence(0, shareDistanceLine.length())).append("\n");
                    } else {
                        builder.append(shareDetailLine.subSequence(0, shareDetailLine.length())).append("\n");
                    }
                }
// 设置分享列表的标题，并且每次都显示分享列表
                String result = builder.toString();
                intent.putExtra(Intent.EXTRA_TEXT, result);
                // The flag is set on the inner send intent; createChooser wraps it, and the
                // chooser is started with the title "分享到".
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "分享到"));
            }
        });

        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddActivity reads isXiuGai and weiyibiaoshi from Singleton, so both are set
                // before it starts.
                Singleton.isXiuGai = true;//说明是对数据进行修改
                Singleton.weiyibiaoshi = weiyibiaoshi;
                Intent intent = new Intent(XiangQingActivity.this, AddActivity.class);
                startActivity(intent);
            }
        });

        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNormalDialog();
            }
        });
    }

    //删除确认框
    private void showNormalDialog() {
        /* @setIcon 设置对话框图标
         * @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         * setXXX方法返回Dialog对象，因此可以链式设置属性
         */
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(XiangQingActivity.this);
        normalDialog.setIcon(R.drawable.logo);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("是否删除");
        normalDialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes every row whose weiyibiaoshiStr equals the current id, not just
                        // one row.
                        DataSupport.deleteAll(DEST.class, "weiyibiaoshiStr = ? ", weiyibiaoshi);
                        // Other screens listening for "guangbo" refresh too; this activity's own
                        // receiver also gets it and later reloads the list from the database.
                        Intent mIntent = new Intent("guangbo");
                        sendBroadcast(mIntent);
                        // Page and dot at mNum are removed at once so the screen updates before
                        // the broadcast arrives; mNum itself is not changed here.
                        mImageList.remove(mNum);
                        mAdapter.notifyDataSetChanged();
                        // Removes the dot at the same index as the removed page, keeping dot i
                        // paired with page i.
                        mLinearLayout.removeViewAt(mNum);
                        if (mImageList.size() > 0) {
                            // After the last page is deleted, the page before it becomes current.
                            mLinearLayout.getChildAt(Math.min(mNum, mImageList.size() - 1)).setEnabled(true); //选中当前项
                        }
                        //更新插件
                        chajian();
                        Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * 注册广播接收者
     */
    public void registerBoradcastReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("guangbo");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // The receiver must be unregistered here, since it holds a reference to this activity.
        super.onDestroy();
        // 注销广播
        unregisterReceiver(mBroadcastReceiver);
    }

    //根据响应格式和参数得到对应日期
    private String initTime(String type, String mYear, String mMonth, String mDay) {
        // Pads month and day to two digits for every style. With year "2024", month "3", day "7",
        // "yi" gives "目标日:03月07,2024", "er" "目标日:2024-03-07", "si" "目标日:07/03/2024", "qi"
        // "目标日:0703月2024".
        if (type.equals("yi")) {
            if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10) {
                return "目标日:0" + mMonth + "月0" + mDay + "," + mYear;
            } else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mMonth + "月0" + mDay + "," + mYear;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10) {
                return "目标日:0" + mMonth + "月" + mDay + "," + mYear;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mMonth + "月" + mDay + "," + mYear;
            }
        } else if (type.equals("er")) {
            // Year first, joined by hyphens.
            if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mYear + "-0" + mMonth + "-0" + mDay;
            } else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mYear + "-" + mMonth + "-0" + mDay;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mYear + "-0" + mMonth + "-" + mDay;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mYear + "-" + mMonth + "-" + mDay;
            }

        } else if (type.equals("san")) {
            if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mYear + ".0" + mMonth + ".0" + mDay;
            } else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mYear + "." + mMonth + ".0" + mDay;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mYear + ".0" + mMonth + "." + mDay;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mYear + "." + mMonth + "." + mDay;
            }

        } else if (type.equals("si")) {
            if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10) {
                return "目标日:0" + mDay + "/0" + mMonth + "/" + mYear;
            } else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9) {
                return "目标日:0" + mDay + "/" + mMonth + "/" + mYear;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mDay + "/0" + mMonth + "/" + mYear;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mDay + "/" + mMonth + "/" + mYear;
            }

        } else if (type.equals("wu")) {
            if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10) {
                return "目标日:0" + mDay + ".0" + mMonth + "." + mYear;
            } else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9) {
                return "目标日:0" + mDay + "." + mMonth + "." + mYear;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mDay + ".0" + mMonth + "." + mYear;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mDay + "." + mMonth + "." + mYear;
            }

        } else if (type.equals("liu")) {
            if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mYear + "/0" + mMonth + "/0" + mDay;
            } else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mYear + "/" + mMonth + "/0" + mDay;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mYear + "/0" + mMonth + "/" + mDay;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mYear + "/" + mMonth + "/" + mDay;
            }

        } else if (type.equals("qi")) {
            // Day and month are written with no separator between them, followed by "月" and the
            // year.
            if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) < 10) {
                return "目标日:0" + mDay + "0" + mMonth + "月" + mYear;
            } else if (Integer.parseInt(mDay) < 10 && Integer.parseInt(mMonth) > 9) {
                return "目标日:0" + mDay + mMonth + "月" + mYear;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) < 10) {
                return "目标日:" + mDay + "0" + mMonth + "月" + mYear;
            } else if (Integer.parseInt(mDay) > 9 && Integer.parseInt(mMonth) > 9) {
                return "目标日:" + mDay + mMonth + "月" + mYear;
            }

        }
        // For a type matching no style, returns the values as stored, with no "目标日:" prefix and no
        // padding: "2024-3-7".
        return mYear + "-" + mMonth + "-" + mDay;
    }


    //根据响应格式和参数得到对应日期
    private String initLunarTime(String type, String mYear, String mMonth, String mDay) {

        if (type.equals("yi")) {

            // Lunar values are joined as stored, without padding, since they are not parsed as
            // numbers here; "yi" puts month and day directly together before the comma and year.
            return "目标日:" + mMonth + "" + mDay + "," + mYear;

        } else if (type.equals("er")) {

            return "目标日:" + mYear + "-" + mMonth + "-" + mDay;

        } else if (type.equals("san")) {

            return "目标日:" + mYear + "." + mMonth + "." + mDay;

        } else if (type.equals("si")) {

            return "目标日:" + mDay + "/" + mMonth + "/" + mYear;

        } else if (type.equals("wu")) {

            return "目标日:" + mDay + "." + mMonth + "." + mYear;

        } else if (type.equals("liu")) {

            return "目标日:" + mYear + "/" + mMonth + "/" + mDay;

        } else if (type.equals("qi")) {

            return "目标日:" + mDay + mMonth + "" + mYear;

        }
        // Same fallback as initTime: plain year-month-day with no prefix.
        return mYear + "-" + mMonth + "-" + mDay;
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looks the banner view up only on the first call and returns the cached view after that.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    //插件刷新
    public void chajian() {
        // Explicit broadcast to WidgetProvider with the UPDATE_LIST action, so the widget redraws
        // after a delete.
        Intent clickIntent = new Intent(this, WidgetProvider.class);
        clickIntent.setAction(WidgetProvider.UPDATE_LIST);
        sendBroadcast(clickIntent);
    }

    /**
     * 从桌面小插件进入时，两次返回退出
     */
    long startTime = 0;
    @Override
    public void onBackPressed() {
        // The two-press exit applies only when opened from the widget and MainActivity.instance is
        // null; otherwise back just finishes this screen.
        if (word != null && MainActivity.instance == null) {
            Singleton.getInstance();
            long currentTime = System.currentTimeMillis();
            // startTime starts at 0, so the first press always shows the toast; a second press
            // within 2000 ms calls removeALLActivity, while a later one shows the toast again and
            // restarts the wait.
            if ((currentTime - startTime) >= 2000) {
                Toast.makeText(XiangQingActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                startTime = currentTime;
            } else {
                removeALLActivity();
            }
        } else {
            finish();
        }
    }


}
