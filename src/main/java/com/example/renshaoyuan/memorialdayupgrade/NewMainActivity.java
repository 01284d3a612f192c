/*
 * Builds the home screen, which shows a CardViewFragment of event cards and a category drop-down
 * that swaps in a fragment filtered to the chosen CategoryModel. On first launch, init writes
 * default preferences and seeds three categories before the views are wired, and a stored "mm"
 * value opens AppLockActivity on top. Header clicks go through btnOnClick to settings, skin
 * switching, sort choices posted as SortEvent on EventBus, and adding an event. Skin switching
 * waits on the write-storage permission and resumes in onRequestPermissionsResult. The activity
 * also runs a floating image ad and a mini-program shortcut whose seen state lives in the "config"
 * preferences.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.renshaoyuan.memorialdayupgrade.category.CategoryAddActivity;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.settings.AppLockActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.NewSettingsActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.ThisVipActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;
import com.example.renshaoyuan.memorialdayupgrade.views.CardViewFragment;
import com.example.renshaoyuan.memorialdayupgrade.views.SortEvent;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明 ：纪念日首页
 */
public class NewMainActivity extends BaseFinishActivity {
    /**
     * Image view of the floating ad. It is only looked up in the display branch of handleFloatAd,
     * so it stays null for VIP users and the huawei flavor.
     */
    ImageView tuiaimageView;
    ImageView arrowImageView;
    TextView tv_wx;
    TextView categoryName;
    /**
     * A new popup is built each time the category menu opens. It is kept here so the toggle in
     * showPopWindow and every click handler can dismiss the current one.
     */
    PopupWindow popupWindow;
    LinearLayout categoryLinearLayout;
    ListView listView;
    /**
     * This is the same list instance handed to PopupListViewAdapter, so positions reported by the
     * list view index straight into it.
     */
    List<CategoryModel> categoryModelList;
    PopupListViewAdapter listAdapter;
    View redPoint;
    private static final int WRITE_EXTERNAL_REQUEST_CODE = 101;
    /**
     * Set only in init's first-launch branch and read later by the delayed runnable, which passes
     * it to the promotions dialog.
     */
    boolean firstStart = false;
    final static String imageUrl = "https://cdn.example/float-ad/float-ad-1.gif";
    ImageView wx_program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        // Must follow setContentView, because initViews looks up views from that layout.
        init();
        ViewUtils.initNotice(this);
        showBannerAd();
    }

    void init() {
        //换肤相关
        SkinManager.getInstance().register(this);
        // A missing marker value means first launch. The defaults are committed first, then the
        // marker, and the three starter categories are saved through setDB.
        if (sharedPreferences.getString("diyici", null) == null) {//用户第一次启动该软件，自动设置相关内容
            editor.putString("gs", "dyiz");
            editor.putString("nongliorgongli", "公历");
            editor.putString("item", "yuan");
            editor.commit();
            editor.putString("diyici", "用户第一次进来");
            editor.commit();
            firstStart = true;
            //存入首次启动日期
            VipUtilsNew.putFirstStartDate();
            setDB();
        }
        String mima = sharedPreferences.getString("mm", null);
        // Any saved value under "mm" starts the lock screen on top, while this activity keeps
        // initializing underneath.
        if (mima != null) {
            Intent intent = new Intent(this, AppLockActivity.class);
            startActivity(intent);
        }
        initViews();
        oContext.firebaseAnalytics.setCurrentScreen(this, "用户停留在主页-全部", null);
    }

    void initViews() {
        categoryLinearLayout = findViewById(R.id.ll_category_name);
        categoryName = findViewById(R.id.tv_category_name);
        tv_wx = findViewById(R.id.tv_wx);
        wx_program = findViewById(R.id.wx_program);
        // The label starts on the all-events text to match the unfiltered fragment that
        // setDefaultFragment installs.
        categoryName.setText(getString(R.string.all));

        arrowImageView = findViewById(R.id.iv_arrow);
        categoryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopWindow();
                // 首页分类点击埋点
                TrackUtil.track(NewMainActivity.this, "首页-分类");
                // Swaps the arrow icon while the menu is open. The dismiss listener set in
                // showPopWindow swaps it back.
                arrowImageView.setImageResource(R.mipmap.icon_shouqi);
            }
        });

        redPoint = findViewById(R.id.settings_red_point);

        // Posted to the view's message queue, so the widget update broadcast goes out after
        // onCreate has returned.
        categoryName.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                sendBroadcast(intent);
            }
        });

        // The first fragment is also committed from a posted runnable. It uses
        // commitAllowingStateLoss, so a commit that lands after state is saved does not throw.
        categoryLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                setDefaultFragment();
            }
        });
        // 新用户展示专享活动弹窗
        findViewById(android.R.id.content).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 首页显示新用户专享弹窗埋点
                TrackUtil.track(NewMainActivity.this, "首页显示新用户专享弹窗", "首页-全部-弹窗-新用户");
                showPromotionsDialog(firstStart, new OnPromotionsGoListener() {
                    @Override
                    public void onPromotionsGo() {
                        // 首页点击新用户专享跳转会员购买页面埋点
                        TrackUtil.track(NewMainActivity.this, "首页点击新用户专享", "首页-全部-新用户跳转");
                        startActivity(new Intent(NewMainActivity.this, ThisVipActivity.class));
                    }
                });
            }
        }, 500);
        wx_program.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWx();
            }
        });
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        // hasEnter is written by toWx. Once it is set, every later launch hides the text label and
        // shows the alternate icon, leaving only the image clickable.
        if (config.getBoolean("hasEnter", false)) {
            tv_wx.setVisibility(View.GONE);
            wx_program.setImageDrawable(getResources().getDrawable(R.drawable.zu));
        } else {
            tv_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWx();
                }
            });
        }

        handleFloatAd();
    }

    /**
     * Hides and empties the floating ad container for VIP users and for the huawei build flavor.
     * Otherwise it wires the ad click and close actions and loads the image.
     */
    private void handleFloatAd() {
        floatAdContainer = findViewById(R.id.rl_float_container);
        if (ViewUtils.isCanUseVip(this)) {
            floatAdContainer.removeAllViews();
            floatAdContainer.setVisibility(View.GONE);
        } else if (BuildConfig.FLAVOR.equalsIgnoreCase("huawei")) {
            floatAdContainer.removeAllViews();
            floatAdContainer.setVisibility(View.GONE);
        } else {
            tuiaimageView = findViewById(R.id.tuiaview);
            tuiaimageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewMainActivity.this, EventAdAvtivity.class);
                    intent.putExtra("splash", false);
                    startActivity(intent);
                }
            });

            // The container stays hidden until Glide delivers the bitmap, so a load that never
            // completes shows nothing.
            floatAdContainer.setVisibility(View.GONE);
            // Loads with the application context, so the request follows the application's
            // lifecycle rather than this activity's.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(imageUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            floatAdContainer.setVisibility(View.VISIBLE);
                            tuiaimageView.setImageBitmap(resource);
                        }
                    });

            // Close removes the ad's child views as well as hiding the container.
            findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    floatAdContainer.removeAllViews();
                    floatAdContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Saves hasEnter before launching, so the label and icon state chosen in initViews carries
     * over to later launches. It then asks the WeChat SDK to open the mini program. The label is
     * hidden after sendReq whatever that call returns.
     */
    private void toWx() {
        wx_program.setImageDrawable(getResources().getDrawable(R.drawable.zu));
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        config.edit().putBoolean("hasEnter", true).commit();
        // APP_ID 替换为你的应用从官方网站申请到的合法appID
        String appId = "YOUR_WX_APP_ID";

        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始ID
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
        tv_wx.setVisibility(View.GONE);
    }

    /**
     * Replaces whatever fragment is shown with an unfiltered CardViewFragment. Used at startup and
     * by the show-all entry.
     */
    void setDefaultFragment() {
        CardViewFragment cardViewFragment = new CardViewFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cardViewFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Works as a toggle. A visible popup is dismissed. Otherwise a fresh popup is inflated, its
     * list is refilled from the database, and it is shown under the category bar.
     */
    void showPopWindow() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_view, null);
            LinearLayout addCategory = view.findViewById(R.id.ll_add_category);
            addCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TCAgent.onEvent(NewMainActivity.this, "首页分类弹窗点击添加新事件", "首页-全部-弹窗-添加新事件");
                    Intent intent = new Intent(NewMainActivity.this, CategoryAddActivity.class);
                    startActivity(intent);
                    if (popupWindow != null && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                    }

                }
            });
            TextView showAll = view.findViewById(R.id.tv_show_all);
            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                    }
                    setDefaultFragment();
                    // The header label copies the show-all entry's own text instead of a separate
                    // string.
                    categoryName.setText(showAll.getText().toString());
                }
            });
            listView = view.findViewById(R.id.popup_list_view);
            // The back key closes the popup and consumes the event. Other keys return false and
            // pass through.
            listView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) && (popupWindow != null) && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // Refreshes categoryModelList before building the adapter, so categories added since
            // the last opening appear.
            listAdapter = new PopupListViewAdapter(this, refreshCategoryModels());
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The highlight is stored, but the popup is dismissed right away. The next
                    // opening builds a new adapter with no selection.
                    listAdapter.setSelectedPosition(position);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Position indexes categoryModelList, the list the adapter is displaying. A
                    // null entry leaves the current fragment and label unchanged.
                    CategoryModel categoryModel = categoryModelList.get(position);
                    if (categoryModel != null) {
                        categoryName.setText(categoryModel.getCategoryName());
                        CardViewFragment cardViewFragment = new CardViewFragment();
                        cardViewFragment.setCategoryModel(categoryModel);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cardViewFragment)
                                .commitAllowingStateLoss();
                    }
                }
            });

            // Converts 200 by 240 dp to pixels. For example, at density 3.0 the popup is 600 by
            // 720 px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());

            popupWindow = new PopupWindow(view, width, height);
            // Being focusable and touchable outside lets a back press or an outside tap dismiss
            // the popup.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            popupWindow.setAnimationStyle(R.style.popWindow_anim_test);

            // 显示在正下方
            int offX = 0;
            // PopupWindow显示的偏移
            int offY = 0;
            int[] location = new int[2];
            // If the bar is null, the popup is created but never shown.
            if (categoryLinearLayout != null) {
                categoryLinearLayout.getLocationOnScreen(location);
                // offY is the bar's bottom edge in screen coordinates, so with TOP gravity the
                // popup sits just under the bar, centered horizontally. For example, a bar top at
                // 200 px with height 120 px gives offY 320.
                offY = location[1] + categoryLinearLayout.getHeight();
                popupWindow.showAtLocation(categoryLinearLayout, Gravity.TOP | Gravity.CENTER, offX, offY);
            }

            // Attached after showing. A dismissal by any route restores the arrow icon.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImageView.setImageResource(R.mipmap.icon_zhankai);
                }
            });
        }
    }

    /**
     * 刷新category
     */
    List<CategoryModel> refreshCategoryModels() {
        // The list is created once, then cleared and refilled in place rather than replaced, so
        // references to it stay valid.
        if (categoryModelList == null) {
            categoryModelList = new ArrayList<>();
        }
        categoryModelList.clear();
        List<CategoryModel> tmpCategoryModels = getCategoryModels();
        categoryModelList.addAll(tmpCategoryModels);
        return categoryModelList;
    }

    private List<CategoryModel> getCategoryModels() {
        // A null result from the data layer becomes an empty list, so refreshCategoryModels can
        // call addAll without a check.
        List<CategoryModel> categoryModels = DataService.getCategoryModels(null, false);
        if (categoryModels == null)
            categoryModels = new ArrayList<>();
        return categoryModels;
    }

    /**
     * Saves three categories built from string resources. They get indices 0, 1 and 2, status 1,
     * type 0, a null key and a fresh unique id each. It is called only on the first-launch path.
     */
    public void setDB() {
        String[] categoryList = new String[3];
        int i = 0;
        categoryList[i] = getString(R.string.category_live);
        i++;
        categoryList[i] = getString(R.string.category_job);
        i++;
        categoryList[i] = getString(R.string.category_event);

        for (int index = 0; index < categoryList.length; index++) {
            CategoryModel categoryModel = new CategoryModel();
            String categoryId = DataService.getUniqueIdentifier();
            categoryModel.setCategoryName(categoryList[index]);
            categoryModel.setCategoryId(categoryId);
            categoryModel.setCategoryIndex(index);
            categoryModel.setCategoryStatus(1);
            categoryModel.setCategoryKey(null);
            categoryModel.setCategoryType(0);
            categoryModel.save();
        }
    }

    /**
     * Dispatches on the clicked view's id: settings, skin, sort menu and add event.
     */
    public void btnOnClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_left_button:
                Intent intent = new Intent(NewMainActivity.this, NewSettingsActivity.class);
                startActivity(intent);
                // 首页-设置
                TrackUtil.track(this, "首页-设置");
                break;
            case R.id.navigation_right_button:
                // When the permission is missing, the request starts and false is returned here.
                // The skin screen is then opened from onRequestPermissionsResult instead.
                if (requestWriteExternalPermission()) {
                    Intent intent_right = new Intent(NewMainActivity.this, SkinActivity.class);
                    startActivity(intent_right);
                    oContext.firebaseAnalytics.logEvent("点击了切换样式", params);
                    // 首页-换肤
                    TrackUtil.track(this, "首页-换肤");
                }
                break;
            case R.id.navigation_right_more:
                // 首页-排序
                TrackUtil.track(this, "首页-排序");
                PopupMenu popupMenu = new PopupMenu(NewMainActivity.this, view);
                popupMenu.inflate(R.menu.new_main_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.sort_memory_date:
                                // 首页点击按纪念日日期排序
                                TrackUtil.track(NewMainActivity.this, "首页点击按纪念日日期排序", "首页-排序-纪念日日期");
                                // Each sort choice is posted on the default EventBus as a
                                // SortEvent carrying its mode, for whatever subscribers are
                                // registered.
                                EventBus.getDefault().post(new SortEvent(SortEvent.SORT_MEMORY_DATE));
                                break;
                            case R.id.sort_modify_date:
                                // 首页点击按修改日期排序
                                TrackUtil.track(NewMainActivity.this, "首页点击按修改日期排序", "首页-排序-修改日期");
                                EventBus.getDefault().post(new SortEvent(SortEvent.SORT_MODIFY_DATE));
                                break;
                            case R.id.sort_create_date:
                                // 首页点击按创建日期排序
                                TrackUtil.track(NewMainActivity.this, "首页点击按创建日期排序", "首页-排序-创建日期");
                                EventBus.getDefault().post(new SortEvent(SortEvent.SORT_CREATE_DATE));
                            default:
                        }
                        // Returns true for every item, marking the click as handled.
                        return true;
                    }
                });

                popupMenu.show();
                break;
            case R.id.fab_add:
                Intent intent_add = new Intent(NewMainActivity.this, AddActivity.class);
                startActivity(intent_add);
                // 首页-添加纪念日
                TrackUtil.track(this, "首页-添加纪念日");
                oContext.firebaseAnalytics.logEvent("应用内添加按钮被点击", params);
                break;
            default:
                break;
        }
    }

    @Override
    public ViewGroup getBannerView() {
        // The banner container is looked up once and cached in bannerViewContainer.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner);
        }

        return bannerViewContainer;
    }

    /**
     * Returns true when the API level is below KITKAT_WATCH (20) or the permission is already
     * held. Otherwise it starts the system request and returns false.
     */
    private boolean requestWriteExternalPermission() {
        boolean result = true;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            int hasWriteExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_REQUEST_CODE);
                result = false;
            }
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Checks the current permission state rather than requestCode or grantResults. Any
        // permission result reaching this activity is handled as the skin request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "未能获取到读写sd卡权限!", Toast.LENGTH_SHORT).show();
        } else {
            oContext.firebaseAnalytics.logEvent("点击了切换样式", params);
            Intent intent = new Intent(NewMainActivity.this, SkinActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init.
        SkinManager.getInstance().unregister(this);
    }
}
