/*
 * Drives the settings screen: it looks up the views, fills the date-format preview and the
 * first-day switch from stored preferences, and routes taps through itemOnClick by view id to
 * other screens, external apps or collapsible sections. Preference changes travel to and from
 * other screens both through SharedPreferences and through EventBus maps keyed by "kEventBus" and
 * "vEventBus": the switch posts one, and dateFormatChangedEventBus consumes another to refresh the
 * preview. onResume recomputes the red-dot hints, the login label and the VIP flags each time the
 * screen comes back, and the skin registration made in onCreate is undone in onDestroy.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.BuildConfig;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.TrackUtil;
import com.example.renshaoyuan.memorialdayupgrade.category.CategoryListActivity;
import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.questionnaire.WenjuanActivity;
import com.example.renshaoyuan.memorialdayupgrade.shezhi.ChaJianActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;
import com.cysano.common.CommonConfig;
import com.cysano.login.activity.LoginActivity;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.changeskin.SkinManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewSettingsActivity extends BaseFinishActivity{
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it and instead re-reads the permission state.
     */
    private static final int WRITE_EXTERNAL_REQUEST_CODE = 101;
    private static final String TAG = "NewSettingsActivity";
    /**
     * Format code handed to DateManager.formattedDateString; it falls back to 6 both when nothing
     * is stored and when an event carries no value.
     */
    int dateFormat;
    LinearLayout dateLayout,customLayout,jdLayout,supportLayout,wenjuanLayout;
    /**
     * 登录
     */
    LinearLayout login_layout;
    /**
     * 登录
     */
    TextView tv_login;
    ImageView dateImageView,customImageView,supportImageView;
    TextView detailTitleTextView;
    Switch settingSwitch;
    /**
     * Visibility of this dot and skinRedPoint is recomputed in onResume, not in onCreate.
     */
    View wenjuanRedPoint;
    View skinRedPoint;
    /**
     * Single Toast kept by showToast so that repeated messages replace the shown view instead of
     * stacking new toasts.
     */
    Toast mToast;
    /**
     * Appended to the QQ chat URL built in gotoQQ.
     */
    private static final String QQ_NUMBER = "123456789";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_settings);
        // Registers this activity for skin changes; onDestroy unregisters it, and the two calls
        // must stay paired.
        SkinManager.getInstance().register(this);
        // Must run before the lines below, because iv_wx is only assigned inside initView and is
        // used right after.
        init();
        // "hasEnter_" is written as true when the WeChat entry is tapped, so the icon keeps the
        // visited look across restarts.
        boolean hasEnter = getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("hasEnter_", false);
        if (hasEnter) {
            iv_wx.setImageDrawable(getResources().getDrawable(R.drawable.zu));
        }
        // The banner is shown unless the user can use VIP and the VIP state is exactly 1; either
        // failing check is enough to show it.
        if (!ViewUtils.isCanUseVip(this) || VipUtilsNew.getVipState() !=1) {
            showBannerAd();
        }
    }

    /**
     * 微信
     */
    ImageView iv_wx;


    /**
     * Views are found before data is loaded because initData writes into detailTitleTextView and
     * settingSwitch.
     */
    void init()
    {
        initView();
        initData();
    }

    void initView()
    {
        dateLayout = findViewById(R.id.date_layout);
        customLayout = findViewById(R.id.custom_layout);
        supportLayout = findViewById(R.id.support_layout);
        jdLayout = findViewById(R.id.jd_layout);
        login_layout = findViewById(R.id.login_layout);
        iv_wx = findViewById(R.id.iv_wx);
        dateImageView = findViewById(R.id.iv_date);
        customImageView = findViewById(R.id.iv_custom);
        supportImageView = findViewById(R.id.iv_support);
        tv_login = findViewById(R.id.tv_login);

        detailTitleTextView = findViewById(R.id.date_geshi);
        settingSwitch = findViewById(R.id.setting_switch);
        wenjuanRedPoint = findViewById(R.id.wen_juan_point);
        skinRedPoint = findViewById(R.id.skin_point);
        wenjuanLayout = findViewById(R.id.wenjuan_layout);
        // For these two build flavors the jd and questionnaire rows are hidden; the flavor names
        // are compared without regard to case.
        if("googlePlay".equalsIgnoreCase(BuildConfig.FLAVOR) || "facebook".equalsIgnoreCase(BuildConfig.FLAVOR)){
            jdLayout.setVisibility(View.GONE);
            wenjuanLayout.setVisibility(View.GONE);
        }
    }
    void initData()
    {
        // With format 6 as the default, a first launch previews today's date in that style.
        dateFormat = sharedPreferences.getInt("kDateFormat", 6);//默认格式

        Date date = new Date();

        String dateString = DateManager.formattedDateString(date, dateFormat, false);

        detailTitleTextView.setText(dateString);

        // Only the presence of the "diyitian" key matters; its value is never read, and removing
        // the key means off.
        String firstDay  = sharedPreferences.getString("diyitian", null);
        if (firstDay == null) {
            // The checked state is set before the listener is attached below, so this initial
            // setChecked neither commits a preference nor posts an event.
            settingSwitch.setChecked(false);
        }else{
            settingSwitch.setChecked(true);
        }
        settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // commit writes synchronously, so the key is stored before the event below
                    // reaches other screens.
                    editor.putString("diyitian", "diyitian");
                    editor.commit();
                    oContext.firebaseAnalytics.logEvent("起始日是第一天打开", params);
                }else {
                    editor.remove("diyitian");
                    editor.commit();
                    oContext.firebaseAnalytics.logEvent("起始日是第一天关闭", params);
                }

                // Subscribers receive "kFirstDaySet" with "true" or "false" as the value, taken
                // from String.valueOf(isChecked).
                Map<String, String> eventBusDic = new HashMap<>();
                eventBusDic.put("kEventBus", "kFirstDaySet");
                eventBusDic.put("vEventBus", String.valueOf(isChecked));
                EventBus.getDefault().post(eventBusDic);
            }
        });
    }

    /**
     * Runs on the main thread because it updates a TextView; only maps whose "kEventBus" is
     * "kDateFormat" change anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dateFormatChangedEventBus(Map<String, String> map)
    {
        if (map.get("kEventBus").equals("kDateFormat"))
        {
            String vEventBus = map.get("vEventBus");
            if (vEventBus == null)
            {
                vEventBus = String.valueOf(6);
            }
            // The value must be a numeric string; for example "3" redraws the preview with format
            // 3.
            dateFormat = Integer.valueOf(vEventBus);

            Date date = new Date();

            String dateString = DateManager.formattedDateString(date, dateFormat, false);

            detailTitleTextView.setText(dateString);
        }
    }
    /**
     * Dispatches taps by view id; an id with no case falls to default and does nothing.
     */
    public void itemOnClick(View view) {

        switch (view.getId()) {
            case R.id.setting_close_imageView:
                finish();
                break;
            case R.id.login_wx://微信小程序
            {
                // Launches the mini program, then stores the visited flag and swaps the icon at
                // once, matching what onCreate shows on the next launch.
                toWx();
                SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("hasEnter_", true).commit();
                iv_wx.setImageDrawable(getResources().getDrawable(R.drawable.zu));


            }

            break;
            /**
             * 登录
             */
            case R.id.login_layout://登录
            {
                startActivity(new Intent(this, LoginActivity.class));
            }

            break;


            case R.id.vip_layout:

                Intent intent = new Intent(this, ThisVipActivity.class);

                startActivity(intent);

                TrackUtil.track(this, "设置界面-vip");
                break;
            case R.id.ll_date: {

                // Toggles the section: VISIBLE becomes GONE and anything else becomes VISIBLE; the
                // arrow is then rotated 90 when expanded and 0 when collapsed. The two cases below
                // compute the same result with the condition inverted.
                dateLayout.setVisibility(dateLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                dateImageView.setRotation( dateLayout.getVisibility() == View.VISIBLE ? 90 : 0);
            }
                break;
            case R.id.ll_custom:
                customLayout.setVisibility(customLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                customImageView.setRotation( customLayout.getVisibility() != View.VISIBLE ? 0 : 90);
                break;
            case R.id.ll_support:
                supportLayout.setVisibility(supportLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                supportImageView.setRotation(supportLayout.getVisibility() != View.VISIBLE ? 0 : 90);
                break;
            case R.id.qq_layout:

                gotoQQ();
                oContext.firebaseAnalytics.logEvent("点击进入QQ客服", params);
                break;
            case R.id.iv_logo:
                // Builds a padded image view on the fly and shows it through the shared toast.
                ImageView iv_logo = new ImageView(this);

                iv_logo.setPadding(10, 10, 10, 10);

                iv_logo.setImageResource(R.drawable.setting_back);
                showToast(iv_logo);
                break;

            case R.id.change_skin_layout://判断权限

                // Opens the skin screen only when permission is already held; otherwise a request
                // is fired and onRequestPermissionsResult opens the screen once it is granted.
                if (requestWriteExternalPermission()) {
                    oContext.firebaseAnalytics.logEvent("点击了切换样式", params);
                    Intent intent_pifu = new Intent(this,SkinActivity.class);
                    startActivity(intent_pifu);
                    TrackUtil.track(this, "设置界面-换肤");
                }
                break;
            case R.id.category_layout:

                Intent intent_category = new Intent(this, CategoryListActivity.class);

                intent_category.putExtra("kIsEdit", true);

                startActivity(intent_category);

                TrackUtil.track(this, "设置界面-分类");
                break;

            case R.id.code_layout:
                oContext.firebaseAnalytics.logEvent("点击了密码保护", params);
                Intent intent_code = new Intent(this,MiMaBaoHuActivity.class);
                startActivity(intent_code);
                TrackUtil.track(this, "设置界面-密码");
                break;

            case R.id.widget_layout:
                oContext.firebaseAnalytics.logEvent("点击了如何使用桌面插件", params);
                Intent intent_widget = new Intent(this,ChaJianActivity.class);
                startActivity(intent_widget);
                break;

            case R.id.date_geshi_layout:

                oContext.firebaseAnalytics.logEvent("点击日期格式", params);

                // The returned instance is not used here.
                Singleton.getInstance();

                Intent intent_dateFormat = new Intent(this, DateFormatActivity.class);

                startActivity(intent_dateFormat);

                break;

            case R.id.common_layout:
                // Sends the user to the store listing; gotoRate ignores the case where no store
                // app can open it.
                gotoRate();

                oContext.firebaseAnalytics.logEvent("点击给我们评分", params);
                break;
            case R.id.feedback_layout:

                Intent intent_feedback = new Intent(this, OptionActivity.class);
                startActivity(intent_feedback);

                oContext.firebaseAnalytics.logEvent("点击意见反馈", params);

                break;
            case R.id.wenjuan_layout:

                Intent intentWenjuan = new Intent(this, WenjuanActivity.class);
                startActivity(intentWenjuan);

                oContext.firebaseAnalytics.logEvent("点击问卷调查", params);

                break;
            default:
                break;

        }

    }

    /**
     * 拉起微信小程序
     */
    private void toWx() {
        //获取这个api
        String appid = "YOUR_WX_APP_ID";
        // Creates the WeChat API with the app id and sends a request to open the release build of
        // the mini program named by userName; the result of sendReq is not checked.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName ="YOUR_MINI_PROGRAM_ID";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);



    }

    void gotoQQ()
    {
        try
        {
            //QQ链接方式，“chat_type=wpa&uin=”后面+QQ号码就可进入客服聊天对话框
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ_NUMBER + "&version=1";
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            startActivity(intent);

        }
        catch (Exception e){
            TextView textView = new TextView(this);
            textView.setText("您手机未安装QQ哦");
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(10,10,10,10);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            textView.setTextColor(Color.WHITE);
            showToast(textView);
        }
    }

    /**
     * 避免toast 的重复重复提示
     */
    void showToast(View view)
    {
        // A null view is ignored; gravity and duration are set only when the toast is first
        // created, then reused for every later call.
        if (view != null)
        {
            if (mToast == null)
            {
                mToast = new Toast(this);

                mToast.setDuration(Toast.LENGTH_SHORT);

                mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL,
                        0, 0);
            }

            mToast.setView(view);

            // The background is applied to whichever view was passed, so both the logo image and
            // the QQ message get the same color.
            mToast.getView().setBackgroundColor(0xFFFF00FF);

            mToast.show();
        }
    }

    @Override
    public ViewGroup getBannerView() {

        // The banner container is looked up once and then cached in bannerViewContainer for later
        // calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = this.findViewById(R.id.banner);
        }

        return bannerViewContainer;
    }


    void gotoRate()
    {
        Uri uri = Uri.parse("market://details?id=" + "com.coolApps.countDays");

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        try
        {
            // If no app handles market URIs, the exception is swallowed and the tap has no visible
            // effect.
            startActivity(goToMarket);

        }
        catch (ActivityNotFoundException e)
        {
        }
    }


    /**
     * Returns true when the permission is already granted or the API level is below KITKAT_WATCH
     * (20); it returns false right after starting the asynchronous request dialog.
     */
    boolean requestWriteExternalPermission()
    {
        boolean isHave = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            if (ContextCompat.checkSelfPermission(NewSettingsActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(NewSettingsActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_REQUEST_CODE);


                isHave = false;
            }
        }

        return isHave;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {



        // Checks the live permission state instead of grantResults: when granted it logs the event
        // and opens SkinActivity, finishing the tap that requestWriteExternalPermission held back;
        // when denied it shows a toast.
        if (ContextCompat.checkSelfPermission(NewSettingsActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(this, "未能获取到读写sd卡权限!", Toast.LENGTH_SHORT).show();
        } else {
            oContext.firebaseAnalytics.logEvent("点击了切换样式", params);
            Intent intent = new Intent(this,SkinActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The red dot shows until "is_view_skin" in the "is_viewed" preferences becomes true.
        if (skinRedPoint != null) {
            boolean is_viewed = getSharedPreferences("is_viewed", Context.MODE_PRIVATE).getBoolean("is_view_skin", false);
            if (!is_viewed) {
                skinRedPoint.setVisibility(View.VISIBLE);
            } else {
                skinRedPoint.setVisibility(View.GONE);
            }
        }
        //问卷调查未回答时显示提示
        if (WenjuanActivity.isCurrentVersionQuestionnaire(this)) {
            wenjuanRedPoint.setVisibility(View.GONE);
        } else {
            wenjuanRedPoint.setVisibility(View.VISIBLE);
        }

        //指定用户id
        if (SPUtils.getInstance("user_info").getBoolean("isLogin", false)) {
            // Shows the stored mobile number after "ID:"; if no number is stored, only "ID:"
            // appears.
            tv_login.setText("ID:" + SPUtils.getInstance("user_info").getString("mobile", ""));
        } else {
            tv_login.setText(getString(R.string.login_info));
        }
        // Sets the global VIP flag and the ad switches in the shared config. Because this runs on
        // every resume, VIP access that becomes usable while another screen is open applies here
        // on return.
        if (ViewUtils.isCanUseVip(this)) {
            VipUtilsNew.isVIP = true;
            CommonConfig.sharedCommonConfig.isShowOtherAd = false;
            CommonConfig.sharedCommonConfig.isShowSplash = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so the skin manager drops this activity when
        // it is destroyed.
        SkinManager.getInstance().unregister(this);
    }
}
