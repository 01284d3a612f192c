/*
 * Runs the app's main screen: a tab bar linked to a ViewPager with one page per stored category,
 * led by an unsaved "全部" entry, plus a floating add button, a settings menu button and a
 * skin-switch button. On creation it runs one-off data migrations gated by SharedPreferences
 * flags. DaysModle rows are copied into DEST rows first. When "mewVersion" is not "version:4.0",
 * six default categories are seeded and every DEST row becomes a MemorydayModel linked to a
 * category looked up by name. EventBus handlers that take Map events either toggle the add button
 * or rebuild the category list in place and refresh the pager.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.DaysModle;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.lunar.LunarCalendar;
import com.example.renshaoyuan.memorialdayupgrade.questionnaire.NewsImageView;
import com.example.renshaoyuan.memorialdayupgrade.questionnaire.WenjuanActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.AppLockActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.NewSettingsActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;
import com.huawei.android.hms.agent.pay.vip.VipUtilsNew;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MainActivity extends BaseFinishActivity {
    /**
     * Both statics are reassigned on every onCreate and initMenuAndTabLayout call, so they point
     * at the most recently created activity and its tab bar.
     */
    public static MainActivity instance;
    public static TabLayout tabLayout;
    ViewPager viewPager;
    FloatingActionButton floatAddButton;
    MyPagerAdapter myPagerAdapter;
    ImageView addImageVeiw;
    NewsImageView menuImageView;
    List<CategoryModel> categoryModelList;
    /**
     * Request code passed to requestPermissions for the storage permission;
     * onRequestPermissionsResult does not compare against it.
     */
    private static final int WRITE_EXTERNAL_REQUEST_CODE = 102;
    ViewGroup bannerViewContainer;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always fall into the toast branch, since the current time minus 0 exceeds 2000 ms.
     */
    long startTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: migrations run before initMenuAndTabLayout, so the first category
        // query already sees seeded categories and migrated rows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        SkinManager.getInstance().register(this);
        if(sharedPreferences.getString("diyici",null)==null){
            migrateDataInDestVersion();
            editor.putString("gs","dyiz");
            editor.putString("nongliorgongli","公历");
            editor.putString("item","yuan");
            editor.commit();
        }
        editor.putString("diyici", "用户第一次进来");
        editor.commit();

        final String memorydayModelVersion = sharedPreferences.getString("mewVersion",null);
        // A missing key or any value other than "version:4.0" triggers the upgrade. Categories
        // must be seeded before rows are migrated, because migrateDataInMemorydayModelVersion
        // resolves each row's category by name. After the flag is written, later launches skip
        // both steps. The commit result is only logged, so a failed write leaves the flag unset.
        if(memorydayModelVersion == null || !memorydayModelVersion.equals("version:4.0")){
            migrateCategoryInMemorydayModelVersion();
            migrateDataInMemorydayModelVersion();
            editor.putString("mewVersion","version:4.0");
            boolean isSuccess = editor.commit();
            Log.d("MainActivity",isSuccess?"Success":"Failed");
        }
        initMenuAndTabLayout();
        // If a value is stored under "mm", the lock screen is started on top. The main UI has
        // already been built underneath it.
        String mima = sharedPreferences.getString("mm",null);
        if(mima!=null){
            Intent intent = new Intent(MainActivity.this, AppLockActivity.class);
            startActivity(intent);
        }
        oContext.firebaseAnalytics.setCurrentScreen(this,"用户停留在主页-全部",null);


    }




    /**
     * Binds the toolbar and add-button click handlers, then builds the initial tab list from
     * stored categories. It also creates the pager adapter, which initCategoriesAndViews later
     * refreshes through notifyDataSetChanged, so it must run before any category event is handled.
     */
    public void initMenuAndTabLayout() {
        menuImageView = findViewById(R.id.navigation_left_button);
        menuImageView.setContentImageResource(R.mipmap.caidan_icon);
        floatAddButton = findViewById(R.id.memoryday_add_imageView);
        addImageVeiw = findViewById(R.id.navigation_right_button);
        menuImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(MainActivity.this,NewSettingsActivity.class);
                startActivity(intent);
            }
        });
        floatAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oContext.firebaseAnalytics.logEvent("应用内添加按钮被点击",params);
                Intent intent = new Intent(MainActivity.this, AddActivity.class);
                startActivity(intent);
            }
        });
        addImageVeiw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skin switching opens immediately only when requestWriteExternalPermission
                // reports the permission is already held. Otherwise the screen is opened later
                // from onRequestPermissionsResult after the user grants it.
                if (requestWriteExternalPermission()){
                    oContext.firebaseAnalytics.logEvent("点击了切换样式",params);
                    startActivity(new Intent(MainActivity.this, SkinActivity.class));
                }
            }
        });
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        categoryModelList = getCategoryModels();

        // Synthetic "全部" entry with a null id and null key. It is only added to the in-memory list
        // at position 0 so it becomes the first tab, and it is never saved.
        CategoryModel tmpCategoryModel = new CategoryModel();
        tmpCategoryModel.setCategoryId(null);
        tmpCategoryModel.setCategoryIndex(0);
        tmpCategoryModel.setCategoryKey(null);
        tmpCategoryModel.setCategoryName("全部");
        tmpCategoryModel.setCategoryStatus(1);
        tmpCategoryModel.setCategoryType(0);
        categoryModelList.add(0, tmpCategoryModel);

        // The count includes the "全部" entry here, so five or more tabs scroll. For example, four
        // stored categories plus "全部" give 5 and select MODE_SCROLLABLE, while three give 4 and
        // select MODE_FIXED.
        if (categoryModelList.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        myPagerAdapter = new MyPagerAdapter(categoryModelList, getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    // 列表上滑时隐藏、下滑时显示添加按钮（旧版分类页调用）
    public void hidebtn() {
        floatAddButton.setVisibility(View.INVISIBLE);
    }

    public void xianshibtn() {
        floatAddButton.setVisibility(View.VISIBLE);
    }

    /**
     * EventBus delivers every posted Map to all Map subscribers in this class, so each handler
     * filters on the "kEventBus" value. A missing "vEventBus" counts as visible. Boolean.valueOf
     * is true only for "true" in any letter case, so a value such as "yes" or "1" hides the
     * button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addButtonVisibleChangedEventBus(Map<String, String> eventBusResult) {
        if (eventBusResult.get("kEventBus").equals("kAddButtonVisible")) {
            String vEventBus = eventBusResult.get("vEventBus");
            if (vEventBus == null){
                vEventBus = String.valueOf(true);
            }
            if (Boolean.valueOf(vEventBus)) {
                floatAddButton.setVisibility(View.VISIBLE);
            } else {
                floatAddButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*
    * 类别名称修改
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryNameChangedEventBus(Map<String, String> eventBusResult) {
        // Each of the three category handlers rebuilds the tab data from the database when its own
        // key arrives. They differ only in the key they accept.
        if (eventBusResult.get("kEventBus").equals("kCategoryNameModified")) {
            initCategoriesAndViews();
        }
    }
    /*
    * 类别index修改
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryIndexChangedEventBus(Map<String, String> eventBusResult) {
        if (eventBusResult.get("kEventBus").equals("kCategoryIndexModified")) {
            initCategoriesAndViews();
        }
    }
    /*
    * 任意类别修改
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryModifyChangedEventBus(Map<String, String> eventBusResult) {
        if (eventBusResult.get("kEventBus").equals("kCategoryModified")) {
            initCategoriesAndViews();
        }
    }
    /*
    * 初始化Categories
    * */
    private void initCategoriesAndViews(){

        // The list is cleared and refilled in place rather than replaced. The adapter was
        // constructed with this same list object in initMenuAndTabLayout, and only
        // notifyDataSetChanged is called afterwards.
        if (categoryModelList == null){
            categoryModelList = new ArrayList<>();
        }
        categoryModelList.clear();
        List<CategoryModel> tmpCategoryModels = getCategoryModels();
        categoryModelList.addAll(tmpCategoryModels);

        // This count is taken before the "全部" entry is added below, so four categories scroll.
        if (categoryModelList.size() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // The "全部" entry is rebuilt and inserted at index 0 on every refresh, because the clear
        // above removed the previous one.
        CategoryModel tmpCategoryModel = new CategoryModel();
        tmpCategoryModel.setCategoryId(null);
        tmpCategoryModel.setCategoryIndex(0);
        tmpCategoryModel.setCategoryKey(null);
        tmpCategoryModel.setCategoryName("全部");
        tmpCategoryModel.setCategoryStatus(1);
        tmpCategoryModel.setCategoryType(0);
        categoryModelList.add(0, tmpCategoryModel);
        myPagerAdapter.notifyDataSetChanged();

    }
    private List<CategoryModel> getCategoryModels(){
        // Both arguments are passed straight to DataService; whatever list it returns is used
        // directly, and callers add the "全部" entry to it.
        List<CategoryModel> categoryModels = DataService.getCategoryModels(null,false);
        return categoryModels;
    }
    /**
     * Converts every DEST row into a new MemorydayModel with a fresh unique id. Fixed fields are
     * applied to each: solar date (lunar false), status 1, cycle -1, index 0, null background
     * colour, and create and modify times of now.
     */
    public  void migrateDataInMemorydayModelVersion(){
        List<DEST> destList = DataSupport.findAll(DEST.class);
        DEST dest;
        String memorydayMainTitle;
        String memorydayDescription;
        String yearStr;
        String monthStr;
        String dayStr;
        String memorydayBgImageURI;
        Date memorydayDate;
        String memorydayCategoryStr;
        Calendar calendar;
        MemorydayModel memorydayModel;
        CategoryModel categoryModel;
        for(int i = 0 ; i < destList.size() ; i++){
            dest = destList.get(i);
            memorydayMainTitle = dest.getMingchengStr();
            memorydayDescription = dest.getMiaoshuStr();
            yearStr = dest.getYear();
            monthStr = dest.getMoth();
            dayStr = dest.getDay();

            calendar = Calendar.getInstance();
            // DEST stores year, month and day as strings, and Calendar months are zero-based. For
            // "2018", "05", "20", parseInt gives month 5, which becomes 4 (May). Only the date
            // fields are set, so the time of day stays at the moment of migration.
            calendar.set(Integer.parseInt(yearStr),Integer.parseInt(monthStr) - 1 ,Integer.parseInt(dayStr));
            memorydayDate = calendar.getTime();
            memorydayBgImageURI = dest.getBackImgUritoStr();
            memorydayCategoryStr = dest.getFenleiStr();

            memorydayModel = new MemorydayModel();
            memorydayModel.setMemorydayId(DataService.getUniqueIdentifier());
            memorydayModel.setMemorydayMainTitle(memorydayMainTitle);
            memorydayModel.setMemorydayDescription(memorydayDescription);
            memorydayModel.setMemorydayDate(memorydayDate);
            memorydayModel.setMemorydayLunar(false);

            // Looks up the category by the name stored in DEST. Rows written by
            // migrateDataInDestVersion carry "事件", one of the six names seeded by
            // migrateCategoryInMemorydayModelVersion, which is why the seeding must run first.
            categoryModel = DataService.getCategoryModelByCategoryName(memorydayCategoryStr);
            memorydayModel.setMemorydayCategoryId(categoryModel.getCategoryId());

            memorydayModel.setMemorydayBgColor(null);
            memorydayModel.setMemorydayStatus(1);
            memorydayModel.setMemorydayCycle(-1);
            memorydayModel.setMemorydayIndex(0);
            memorydayModel.setMemorydayCreateDate(new Date());
            memorydayModel.setMemorydayModifyDate(new Date());
            memorydayModel.setMemorydayBgImageURI(memorydayBgImageURI);
            boolean isSuccess = memorydayModel.save();
            Log.d("MainActivity", isSuccess?"新增成功":"新增失败");
        }
    }
    /**
     * Each call saves six new category rows, with fresh unique ids and indexes 0 to 5 in array
     * order. Status is 1, type is 0 and the key is null.
     */
    public void migrateCategoryInMemorydayModelVersion(){
        String[] categoryList = new String[]{"事件","生活","工作","节日","恋爱","闺蜜"};
        CategoryModel categoryModel;
        for (int i = 0; i < categoryList.length; i ++){
            categoryModel = new CategoryModel();
            String categoryId = DataService.getUniqueIdentifier();
            categoryModel.setCategoryName(categoryList[i]);
            categoryModel.setCategoryId(categoryId);
            categoryModel.setCategoryIndex(i);
            categoryModel.setCategoryStatus(1);
            categoryModel.setCategoryKey(null);
            categoryModel.setCategoryType(0);
            categoryModel.save();
        }
    }
    //旧版本的迁移
    public void migrateDataInDestVersion() {

        List<DaysModle> mDaysModeList = DataSupport.findAll(DaysModle.class);
        System.out.println("数据库的数量是"+mDaysModeList.size());
        for (int i = 0; i < mDaysModeList.size(); i++) {
            DEST dest = new DEST();
            String mainName = mDaysModeList.get(i).getMainTitle();
            String subName = mDaysModeList.get(i).getSubTitle();
            String dayStr = mDaysModeList.get(i).getDateStr();
            dest.setMingchengStr(mainName);
            dest.setMiaoshuStr(subName);
            // The date string must have at least three "-"-separated numeric parts. For example,
            // "2018-05-20" gives year "2018", moth "05" and day "20", and the zero-padded parts
            // are stored as they are.
            String dateParts[] = dayStr.split("-");
            String year = dateParts[0];
            String moth = dateParts[1];
            String day = dateParts[2];
            String nongliday = null;
            String nonglimoth = null;
            // Only indexes 1, 2 and 3 of the returned array are read here: lunar month, lunar day
            // and a leap-month flag.
            int lunarDate[] = LunarCalendar.solarToLunar(Integer.parseInt(year), Integer.parseInt(moth), Integer.parseInt(day));
            String nonglimoth2 = String.valueOf(lunarDate[1]);
            String nongliday2 = String.valueOf(lunarDate[2]);


            // A flag of 1 selects the leap-month names; any other value uses the ordinary names. A
            // month outside 1 to 12 matches no branch and leaves nonglimoth null.
            if(lunarDate[3] == 1){
                if (nonglimoth2.equals("1")) {
                    nonglimoth = "闰正月";
                } else if (nonglimoth2.equals("2")) {
                    nonglimoth = "闰二月";
                } else if (nonglimoth2.equals("3")) {
                    nonglimoth = "闰三月";
                } else if (nonglimoth2.equals("4")) {
                    nonglimoth = "闰四月";
                } else if (nonglimoth2.equals("5")) {
                    nonglimoth = "闰五月";
                } else if (nonglimoth2.equals("6")) {
                    nonglimoth = "闰六月";
                } else if (nonglimoth2.equals("7")) {
                    nonglimoth = "闰七月";
                } else if (nonglimoth2.equals("8")) {
                    nonglimoth = "闰八月";
                } else if (nonglimoth2.equals("9")) {
                    nonglimoth = "闰九月";
                } else if (nonglimoth2.equals("10")) {
                    nonglimoth = "闰十月";
                } else if (nonglimoth2.equals("11")) {
                    nonglimoth = "闰冬月";
                } else if (nonglimoth2.equals("12")) {
                    nonglimoth = "闰腊月";
                }
            }else {
                if (nonglimoth2.equals("1")) {
                    nonglimoth = "正月";
                } else if (nonglimoth2.equals("2")) {
                    nonglimoth = "二月";
                } else if (nonglimoth2.equals("3")) {
                    nonglimoth = "三月";
                } else if (nonglimoth2.equals("4")) {
                    nonglimoth = "四月";
                } else if (nonglimoth2.equals("5")) {
                    nonglimoth = "五月";
                } else if (nonglimoth2.equals("6")) {
                    nonglimoth = "六月";
                } else if (nonglimoth2.equals("7")) {
                    nonglimoth = "七月";
                } else if (nonglimoth2.equals("8")) {
                    nonglimoth = "八月";
                } else if (nonglimoth2.equals("9")) {
                    nonglimoth = "九月";
                } else if (nonglimoth2.equals("10")) {
                    nonglimoth = "十月";
                } else if (nonglimoth2.equals("11")) {
                    nonglimoth = "冬月";
                } else if (nonglimoth2.equals("12")) {
                    nonglimoth = "腊月";
                }
            }

            // Lunar days 1 to 30 map to their names, for example 21 becomes "廿一". Any other value
            // leaves nongliday null.
            if (nongliday2.equals("1")) {
                nongliday = "初一";
            } else if (nongliday2.equals("2")) {
                nongliday = "初二";
            } else if (nongliday2.equals("3")) {
                nongliday = "初三";
            } else if (nongliday2.equals("4")) {
                nongliday = "初四";
            } else if (nongliday2.equals("5")) {
                nongliday = "初五";
            } else if (nongliday2.equals("6")) {
                nongliday = "初六";
            } else if (nongliday2.equals("7")) {
                nongliday = "初七";
            } else if (nongliday2.equals("8")) {
                nongliday = "初八";
            } else if (nongliday2.equals("9")) {
                nongliday = "初九";
            } else if (nongliday2.equals("10")) {
                nongliday = "初十";
            } else if (nongliday2.equals("11")) {
                nongliday = "十一";
            } else if (nongliday2.equals("12")) {
                nongliday = "十二";
            } else if (nongliday2.equals("13")) {
                nongliday = "十三";
            } else if (nongliday2.equals("14")) {
                nongliday = "十四";
            } else if (nongliday2.equals("15")) {
                nongliday = "十五";
            } else if (nongliday2.equals("16")) {
                nongliday = "十六";
            } else if (nongliday2.equals("17")) {
                nongliday = "十七";
            } else if (nongliday2.equals("18")) {
                nongliday = "十八";
            } else if (nongliday2.equals("19")) {
                nongliday = "十九";
            } else if (nongliday2.equals("20")) {
                nongliday = "二十";
            } else if (nongliday2.equals("21")) {
                nongliday = "廿一";
            } else if (nongliday2.equals("22")) {
                nongliday = "廿二";
            } else if (nongliday2.equals("23")) {
                nongliday = "廿三";
            } else if (nongliday2.equals("24")) {
                nongliday = "廿四";
            } else if (nongliday2.equals("25")) {
                nongliday = "廿五";
            } else if (nongliday2.equals("26")) {
                nongliday = "廿六";
            } else if (nongliday2.equals("27")) {
                nongliday = "廿七";
            } else if (nongliday2.equals("28")) {
                nongliday = "廿八";
            } else if (nongliday2.equals("29")) {
                nongliday = "廿九";
            } else if (nongliday2.equals("30")) {
                nongliday = "三十";
            }
            dest.setYear(year);
            dest.setMoth(moth);
            dest.setDay(day);
            dest.setNongliday(nongliday);
            dest.setNonglimoth(nonglimoth);
            dest.setWday(getWeekByDateStr(year, moth, day));
            dest.setFenleiStr("事件");
            dest.setBackImgUritoStr(getUriFromDrawable(R.mipmap.b2));
            // Ids are built from the loop position, so the first three rows get "0wybs", "1wybs"
            // and "2wybs". They are unique only within a single run.
            dest.setWeiyibiaoshiStr(i + "wybs");
            dest.save();
        }
    }
    private String getUriFromDrawable(int drawableId) {
        Resources r = getResources();
        Uri uri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + r.getResourcePackageName(drawableId)
                        + "/" + r.getResourceTypeName(drawableId)
                        + "/" + r.getResourceEntryName(drawableId));
        return uri.toString();
    }
    /**
     * Sets only year, month and date on a Calendar that holds the current time, then maps
     * DAY_OF_WEEK (1 is Sunday through 7 is Saturday) to a bracketed label. For "2018", "05", "20"
     * the day is 1, so it returns "(周日)". The numbers must parse as integers.
     */
    public static String getWeekByDateStr(String toyear, String tomoth, String toDay) {
        String week = "";
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, Integer.valueOf(toyear));
        c.set(Calendar.MONTH, Integer.valueOf(tomoth) - 1);
        c.set(Calendar.DATE, Integer.valueOf(toDay));
        int wday = c.get(Calendar.DAY_OF_WEEK);
        switch (wday) {
            case 1:
                week = "(周日)";
                break;
            case 2:
                week = "(周一)";
                break;
            case 3:
                week = "(周二)";
                break;
            case 4:
                week = "(周三)";
                break;
            case 5:
                week = "(周四)";
                break;
            case 6:
                week = "(周五)";
                break;
            case 7:
                week = "(周六)";
                break;
        }
        return week;
    }
    @Override
    protected ViewGroup getBannerViewContainer(){
        // Looks up the banner view lazily and caches it, so the field stays null until this method
        // is first called.
        if (bannerViewContainer == null){
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }
    @Override
    public void onBackPressed() {
        Singleton.getInstance();
        long currentTime = System.currentTimeMillis();
        // Two presses less than 2000 ms apart exit through removeALLActivity. A slower press shows
        // the toast again and restarts the window.
        if (currentTime - startTime >= 2000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            startTime = currentTime;
        } else {
            removeALLActivity();
        }
    }

    private boolean requestWriteExternalPermission(){
        boolean isSuccess = true;
        // The runtime check runs only on SDK 20 and above; on older devices the method reports
        // success. When the permission is missing, it starts the request and returns false so the
        // caller does not open the skin screen yet.
        if (Build.VERSION.SDK_INT >= 20) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //第一个参数是Activity实例，第二个参数是String数组，第三个参数requestCode
                //此处数组可以传多个，因此你可以在这里一次性申请多个权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_REQUEST_CODE);
                isSuccess = false;
            }
        }
        return isSuccess;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //判断当前Activity是否已经获得了该权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this,"未能获取到读写sd卡权限!",Toast.LENGTH_SHORT).show();
        } else {
            oContext.firebaseAnalytics.logEvent("点击了切换样式",params);
            Intent intent = new Intent(MainActivity.this, SkinActivity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void onDestroy(){
        // Unregistering from SkinManager matches the register call in onCreate and stops the skin
        // library from holding this destroyed activity.
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // A VIP state of 1 hides the banner, but only once getBannerViewContainer has filled the
        // field; before that, the null check skips hiding. INVISIBLE keeps the banner's space in
        // the layout.
        if (VipUtilsNew.getVipState() == 1){
            if (bannerViewContainer != null){
                bannerViewContainer.setVisibility(View.INVISIBLE);
            }
        }
        if (menuImageView != null){
            // The menu badge receives the negation of isCurrentVersionQuestionnaire, re-evaluated
            // on every resume so it updates after returning from other screens.
            menuImageView.setNews(!WenjuanActivity.isCurrentVersionQuestionnaire(this));
        }
    }

}
