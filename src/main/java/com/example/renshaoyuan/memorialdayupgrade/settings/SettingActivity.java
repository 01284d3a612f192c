/*
 * Shows the app's settings screen as a ListView of eleven rows built by getData. Rows with titles
 * in listTag ("自定义" at 3 and "支持" at 7) are disabled section headers; every other row's look and
 * tap behaviour is chosen by its fixed position index. Taps open other screens or a two-step
 * rating dialog. The skin row may first ask for write-storage permission and then continue in
 * onRequestPermissionsResult. The date-format preview and the first-day switch share state with
 * the rest of the app through SharedPreferences keys and EventBus maps keyed
 * "kEventBus"/"vEventBus". The static instance points at the live activity from onCreate until
 * onDestroy.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.CategoryListActivity;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.example.renshaoyuan.memorialdayupgrade.questionnaire.WenjuanActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;
import com.huawei.android.hms.agent.pay.vip.VipUtilsNew;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseFinishActivity {

    /**
     * Set at the end of onCreate and cleared in onDestroy only while it still refers to the
     * activity being destroyed.
     */
    public static SettingActivity instance = null;

    MyAdapter mAdapter;
    TextView detailTitleTextView;
    /**
     * Reassigned by getView for every non-header row, so after a layout pass it holds the badge of
     * the last such row built; onResume toggles it.
     */
    ImageView newImageView;
    ViewGroup bannerViewContainer;
    /**
     * Titles matched by string equality in isEnabled and getView, so any row whose text equals one
     * of these is drawn and treated as a header. "日期" never appears in getData, so only positions
     * 3 and 7 match.
     */
    public List<String> listTag = new ArrayList<>();
    /**
     * Format code handed to DateManager.formattedDateString for the position 1 preview. It comes
     * from "kDateFormat" (default 6) and is replaced by dateFormatChangedEventBus.
     */
    int dateFormat;

    ImageView closeImageView;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Paired with the unregister call in onDestroy.
        SkinManager.getInstance().register(this);

        initKongJian();
        initListView();
        instance = this;
        // Rows are only drawn when the ListView lays out after onCreate returns, so the first
        // preview already uses this value even though the adapter was created above.
        dateFormat = sharedPreferences.getInt("kDateFormat", 6);
    }

    private void initKongJian() {

        closeImageView = findViewById(R.id.setting_close_imageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * EventBus反向传值方法
     *
     * @param eventBusResult 传来的集合
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dateFormatChangedEventBus(Map<String, String> eventBusResult) {
        // Only maps tagged "kDateFormat" are handled. Other maps, such as the "kFirstDaySet" map
        // this screen posts itself, fall through untouched.
        if (eventBusResult.get("kEventBus").equals("kDateFormat")) {
            String vEventBus = eventBusResult.get("vEventBus");
            // A missing value falls back to 6, the same default onCreate uses. A non-numeric value
            // would make Integer.valueOf throw NumberFormatException.
            if (vEventBus == null) {
                vEventBus = String.valueOf(6);
            }
            dateFormat = Integer.valueOf(vEventBus);
            // Rebuilds the visible rows so the position 1 preview is formatted again with the new
            // code.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initListView() {
        listView = findViewById(R.id.list_shezhi);
        mAdapter = new MyAdapter(this, android.R.layout.simple_expandable_list_item_1, getData());
        listView.setAdapter(mAdapter);
        // Once the current questionnaire is reported done, rows stack from the top; otherwise the
        // list is anchored to the bottom.
        if (WenjuanActivity.isCurrentVersionQuestionnaire(SettingActivity.this)) {
            listView.setStackFromBottom(false);
        } else {
            listView.setStackFromBottom(true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions are indexes into getData: 0 VIP, 1 date format, 2 first-day switch, 3
                // header, 4 skin, 5 categories, 6 password, 7 header, 8 rate, 9 feedback, 10
                // questionnaire. Positions 0 and 2 have no tap action here; row 2 acts through its
                // switch.
                if (position == 1) {
                    // 日期格式
                    oContext.firebaseAnalytics.logEvent("点击日期格式", params);

                    Singleton.getInstance();
                    Intent intent = new Intent(SettingActivity.this, DateFormatActivity.class);
                    startActivity(intent);
                } else if (position == 4) {
                    // 切换换肤
                    if (requestWriteExternalPermission()) {
                        oContext.firebaseAnalytics.logEvent("点击了切换样式", params);
                        Intent intent = new Intent(SettingActivity.this, SkinActivity.class);
                        startActivity(intent);
                    }
                } else if (position == 5) {
                    // 分类管理
                    Intent intent = new Intent(SettingActivity.this, CategoryListActivity.class);
                    // Passes "kIsEdit" = true to CategoryListActivity.
                    intent.putExtra("kIsEdit", true);
                    startActivity(intent);
                } else if (position == 6) {
                    // 密码保护
                    oContext.firebaseAnalytics.logEvent("点击了密码保护",
                            params);
                    Intent intent = new Intent(SettingActivity.this, MiMaBaoHuActivity.class);
                    startActivity(intent);
                } else if (position == 8) {  // 给我们评分
                    showRateDialog();
                    oContext.firebaseAnalytics.logEvent("点击给我们评分", params);
                } else if (position == 9) {  // 意见反馈
                    Intent intent = new Intent(SettingActivity.this, OptionActivity.class);
                    startActivity(intent);
                    oContext.firebaseAnalytics.logEvent("点击意见反馈", params);
                } else if (position == 10) {  // 问卷调查
                    Intent intent = new Intent(SettingActivity.this, WenjuanActivity.class);
                    startActivity(intent);
                    oContext.firebaseAnalytics.logEvent("点击问卷调查", params);
                }
            }
        });
    }

    /*
        显示提示
     */
    private void showWidgitMessageDialog(){
        // Cancel is hidden, so the sure button is the only way out; both callbacks just dismiss.
        final CustomCommonDialog dialog = new CustomCommonDialog(this, R.style.MyDialog);
        dialog.setTitle("提示");
        dialog.setContent("非常抱歉，鉴于安卓系统限制，桌面小插件上纪念日数据无法及时刷新，为给用户带来更好的体验，我们暂时决定关闭桌面小插件功能，待找到较好解决方案后再重新开启桌面小插件！非常感谢您一如既往的支持！");
        dialog.setHideCancel(true);
        dialog.setIconID(R.drawable.logo);
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                dialog.dismiss();
            }

            @Override
            public void clickCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The order of adds fixes the positions that the click listener, getView and onResume branch
     * on. Inserting or moving a row means updating every position check. listTag is appended on
     * each call, but duplicates do not change contains results.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();
        data.add("VIP");
        listTag.add("日期");
        data.add("日期格式");
        data.add("起始日是第一天");
        listTag.add("自定义");
        data.add("自定义");
        data.add("美化换肤");
        data.add("分类管理");
        data.add("密码保护");
        listTag.add("支持");
        data.add("支持");
        data.add("给我们评分");
        data.add("意见反馈");
        data.add("问卷调查");
        return data;
    }

    class MyAdapter extends ArrayAdapter<String> {


        public MyAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Returning false makes ListView ask isEnabled for each row, which is how header rows
         * become unclickable.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (listTag.contains(this.getItem(position))) {
                return false;
            }
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View layoutView;
            if (listTag.contains(this.getItem(position))) {
                layoutView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_setting_tag, null);
                TextView settingTitle = layoutView .findViewById(R.id.setting_title);
                ImageView settingIconImageView = layoutView
                        .findViewById(R.id.setting_icon_imageView);
                // The header icon is picked by position, so the header at 3 gets zidingyi_icon and
                // the header at 7 gets zhichi_icon.
                if (position == 0) {
                    settingIconImageView.setImageResource(R.mipmap.ic_launcher);
                } else if (position == 1) {
                    settingIconImageView.setImageResource(R.mipmap.riqi_icon);
                } else if (position == 3) {
                    settingIconImageView.setImageResource(R.mipmap.zidingyi_icon);
                } else if (position == 7) {
                    settingIconImageView.setImageResource(R.mipmap.zhichi_icon);
                }

                String settingTitleString = this.getItem(position);
                settingTitle.setText(settingTitleString);
            } else {
                layoutView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_setting, null);
                TextView settingTitleTextView = layoutView
                        .findViewById(R.id.setting_title_textView);
                Switch settingSwitch = layoutView
                        .findViewById(R.id.setting_switch);
                // detailTitleTextView and newImageView are shared fields rather than locals, so
                // each non-header row overwrites them with its own views.
                detailTitleTextView = layoutView
                        .findViewById(R.id.setting_detailTitle_textView);
                newImageView = layoutView
                        .findViewById(R.id.setting_new_imageView);
                ImageView indicatorImageView = layoutView
                        .findViewById(R.id.setting_indicator_imageView);

                // Each branch hides the switch, detail text or indicator that its row does not
                // use; the inflated layout shows them by default.
                if (position == 1) {
                    // 设置的日期格式
                    settingSwitch.setVisibility(View.GONE);
                    // The preview formats the current moment, so it shows today's date in the
                    // chosen style rather than a fixed sample.
                    Date currentDate = new Date();
                    String dateFormatStr = DateManager.formattedDateString(currentDate,
                            dateFormat, false);
                    detailTitleTextView.setText(dateFormatStr);
                } else if (position == 2) {
                    // 起始日是第一天
                    detailTitleTextView.setVisibility(View.GONE);
                    indicatorImageView.setVisibility(View.GONE);
                    // Only the presence of the "diyitian" key matters. Turning the switch on
                    // stores a placeholder string and turning it off removes the key, so a null
                    // read means off.
                    String firstDay = sharedPreferences.getString("diyitian", null);
                    if (firstDay == null) {
                        settingSwitch.setChecked(false);
                    } else {
                        settingSwitch.setChecked(true);
                    }

                    // The listener is attached after setChecked, so setting the initial state on a
                    // freshly inflated switch neither writes preferences nor posts an event.
                    settingSwitch
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    boolean firstDaySet;
                                    if (isChecked) {
                                        firstDaySet = true;
                                        editor.putString("diyitian", "diyitian");
                                        // commit writes synchronously, so the preference is
                                        // already stored when the EventBus map below is posted.
                                        editor.commit();

                                        oContext.firebaseAnalytics.logEvent("起始日是第一天打开", params);
                                    } else {
                                        firstDaySet = false;
                                        editor.remove("diyitian");
                                        editor.commit();

                                        oContext.firebaseAnalytics.logEvent("起始日是第一天关闭", params);
                                    }
                                    // Broadcasts the new state as the string "true" or "false"
                                    // under "kFirstDaySet" for any subscriber.
                                    Map<String, String> firstDayMap = new HashMap<>();
                                    firstDayMap.put("kEventBus", "kFirstDaySet");
                                    firstDayMap.put("vEventBus", String.valueOf(firstDaySet));
                                    EventBus.getDefault().post(firstDayMap);
                                }
                            });
                } else if (position == 4) {  // 切换样式模块

                    settingSwitch.setVisibility(View.GONE);
                    detailTitleTextView.setVisibility(View.GONE);
                    // The skin row's "new" badge is shown while "is_view_skin" in the "is_viewed"
                    // preferences is false or absent.
                    SharedPreferences preferences = getSharedPreferences("is_viewed",
                            Context.MODE_PRIVATE);
                    boolean is_viewed = preferences.getBoolean("is_view_skin", false);
                    if (!is_viewed) {
                        newImageView.setVisibility(View.VISIBLE);
                    } else {
                        newImageView.setVisibility(View.GONE);
                    }
                } else if (position == 5) {

                    settingSwitch.setVisibility(View.GONE);
                    detailTitleTextView.setVisibility(View.GONE);
                } else if (position == 6) {
                    settingSwitch.setVisibility(View.GONE);
                    detailTitleTextView.setVisibility(View.GONE);
                } else if (position == 8) {
                    settingSwitch.setVisibility(View.GONE);
                    detailTitleTextView.setVisibility(View.GONE);
                } else if (position == 8) {
                    settingSwitch.setVisibility(View.GONE);
                    detailTitleTextView.setVisibility(View.GONE);
                } else if (position == 9) {

                    settingSwitch.setVisibility(View.GONE);
                    detailTitleTextView.setVisibility(View.GONE);
                } else if (position == 10) {

                    settingSwitch.setVisibility(View.GONE);
                    detailTitleTextView.setVisibility(View.GONE);
                    // The questionnaire badge stays visible until the current version's
                    // questionnaire is reported done. onResume re-checks this after returning from
                    // WenjuanActivity.
                    if (WenjuanActivity.isCurrentVersionQuestionnaire(SettingActivity.this)) {
                        newImageView.setVisibility(View.GONE);
                    } else {
                        newImageView.setVisibility(View.VISIBLE);
                    }
                }

                String settingTitle = this.getItem(position);
                settingTitleTextView.setText(settingTitle);
            }
            return layoutView;
        }
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once and cached. onResume can only hide the banner after this method has run
        // and filled the field.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    private void showRateDialog() {
        // "好，去评论" leads to a second confirmation dialog before the store opens. "不好,去吐槽" goes
        // straight to OptionActivity.
        CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);

        builder.setMessage("您觉得app好用吗?");

        builder.setPositiveButton("好，去评论", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                showNormalDialog();
            }
        });

        builder.setNegativeButton("不好,去吐槽",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(SettingActivity.this, OptionActivity.class);
                        startActivity(intent);
                    }
                });

        builder.create(R.layout.comment_dialog_layout).show();
    }

    /**
     * Passed with the permission request. onRequestPermissionsResult does not compare it and
     * instead re-reads the permission state.
     */
    private static final int WRITE_EXTERNAL_REQUEST_CODE = 1;

    private boolean requestWriteExternalPermission() {
        // Below API 20 the method returns true without checking, so the skin screen opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // requestCode and grantResults are not inspected. The decision rests only on whether
        // WRITE_EXTERNAL_STORAGE is now granted, so any permission callback on this activity ends
        // in one of these two branches.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "未能获取到读写sd卡权限!", Toast.LENGTH_SHORT).show();
        } else {
            oContext.firebaseAnalytics.logEvent("点击了切换样式", params);
            Intent intent = new Intent(this, SkinActivity.class);
            startActivity(intent);
        }
    }

    private void showNormalDialog() {

        final CustomCommonDialog dialog = new CustomCommonDialog(this, R.style.MyDialog);
        dialog.setIconID(R.drawable.logo);
        dialog.setTitle("提示");
        // Only "sure" continues to gotoRate; both buttons log their choice and dismiss.
        dialog.setContent("是否允许读取已安装应用列表");
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                gotoRate();
                oContext.firebaseAnalytics.logEvent("允许给我们评分", params);
                dialog.dismiss();
            }

            @Override
            public void clickCancel() {
                dialog.dismiss();
                oContext.firebaseAnalytics.logEvent("不允许给我们评分", params);
            }
        });
        dialog.show();
    }

    private void gotoRate() {
        // Opens the store listing through the market: scheme. If no installed app handles it,
        // ActivityNotFoundException is caught and the tap has no visible effect.
        Uri uri = Uri.parse("market://details?id=com.coolApps.countDays");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1 表示已开通 VIP
        if (VipUtilsNew.getVipState() == 1 && bannerViewContainer != null) {
            bannerViewContainer.setVisibility(View.GONE);
        }
        // newImageView is null until the first non-header row has been built, so the first resume
        // before layout skips this block. Each branch also refreshes the list so getView
        // re-evaluates row 10's badge.
        if (newImageView != null) {
            if (WenjuanActivity.isCurrentVersionQuestionnaire(SettingActivity.this)) {
                newImageView.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            } else {
                newImageView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
        // The check keeps a newer SettingActivity that has already set instance in its own
        // onCreate from losing its reference when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }
}
