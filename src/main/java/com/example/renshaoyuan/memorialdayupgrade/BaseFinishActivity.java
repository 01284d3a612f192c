/*
 * Base activity for the app's screens that wires up skinning, EventBus, Firebase and TCAgent page
 * tracking, and registers each instance with MyApplication. onCreate runs check() first, which
 * refreshes the "mima" preferences, sets Singleton.code and resets the shared params Bundle. It
 * then publishes itself through the static oContext before addActivity reads it. The ad-view hooks
 * all return null or an empty array here. A sticky AdRemoveEvent can hide the banner and float
 * containers, which subclasses may assign. The class also builds a lazily created promotions
 * dialog that reports a "go" tap through OnPromotionsGoListener.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.category.Singleton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cysano.common.BaseActivity;
import com.cysano.common.CommonConfig;
import com.cysano.login.utils.ViewUtils;
import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFinishActivity extends BaseActivity {
    /**
     * Static, so it always points at the most recently created instance; addActivity reads it, not
     * this.
     */
    public static BaseFinishActivity oContext;
    /**
     * Replaced with an empty Bundle by every onCreate, so contents put here by an earlier screen
     * are dropped when a new one is created.
     */
    public static Bundle params;
    private MyApplication application;
    public Dialog mPromotionsDialog;
    /**
     * Both refer to the "mima" file and are set in check(), before anything else in onCreate uses
     * them.
     */
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    //可以设置广告的View容器
    protected ViewGroup bannerViewContainer;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Returns null here, as do the other view getters below, so no container is offered unless a
     * subclass overrides the getter.
     */
    @Override
    public ViewGroup getBannerView() {
        return null;
    }

    //可以设置广告的View容器
    protected ViewGroup floatAdContainer;

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }

    /**
     * An empty array means no ad types are requested by default.
     */
    @Override
    public String[] getAdType() {
        return new String[0];
    }

    /**
     * Called after the promotions dialog is dismissed by the go button or a tap on the dialog
     * body, but not by the close icon.
     */
    public interface OnPromotionsGoListener {
        public void onPromotionsGo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Evaluated before super.onCreate, and subclasses can return false from
        // shouldHideDefaultActionBar to keep the bar.
        if (shouldHideDefaultActionBar()) {
            hideActionBar();
        }
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy; registering with EventBus also delivers any
        // sticky AdRemoveEvent to removeAdEvent right away.
        SkinManager.getInstance().register(this);
        EventBus.getDefault().register(this);
        check();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (application == null) {
            application = (MyApplication) getApplication();
        }
        // Must come before addActivity, which passes the static oContext rather than this.
        oContext = this;
        addActivity();

    }

    /**
     * 读取本地保存的code并记录当前版本号
     */
    private void check() {
        Singleton.getInstance();
        sharedPreferences = getSharedPreferences("mima", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Any non-empty saved "code" sets Singleton.code to the literal "code"; a missing or empty
        // one sets "asd".
        String code = sharedPreferences.getString("code", null);
        if (code != null && !code.equals("")) {
            Singleton.code = "code";
        } else {
            Singleton.code = "asd";
        }
        // commit writes synchronously, so "code1" is stored before onCreate continues.
        editor.putString("code1", getAppVersionName(BaseFinishActivity.this));
        editor.commit();
        params = new Bundle();
    }

    public void addActivity() {

        application.addActivity_(oContext);
    }

    public void removeActivity() {
        application.removeActivity_(this);
    }

    public void removeALLActivity() {
        application.removeALLActivity_();
    }

    /**
     * 隐藏掉默认的ActionBar
     */
    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 是否隐藏掉默认的ActionBar
     *
     * @return
     */
    public boolean shouldHideDefaultActionBar() {
        return true;
    }

    private String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            // Looks up a fixed package name rather than getPackageName(); if the lookup throws,
            // the stack trace is printed and "" is returned.
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.coolApps.countDays", 0);
            appVersionName = pi.versionName;
            // Turns a null versionName into "" as well, so callers never get null.
            if (TextUtils.isEmpty(appVersionName)) {
                appVersionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * 显示加入专业版的弹框提示界面
     */
    protected void showPromotionsDialog(boolean isShow, final OnPromotionsGoListener listener) {
        if (isShow) {
            showPromotionsDialog(listener);
        }
    }

    /**
     * 显示加入专业版的弹框提示界面
     */
    protected void showPromotionsDialog(final OnPromotionsGoListener listener) {
        // The dialog and its listeners are built only on the first call, so the listener passed
        // then is the one every later show() invokes.
        if (mPromotionsDialog == null) {
            mPromotionsDialog = new Dialog(this, R.style.Dialog);
            View alertView = LayoutInflater.from(this).inflate(R.layout.dialog_promotions, null);
            TextView tv_ori_price = alertView.findViewById(R.id.tv_ori_price);
            // Strikes through the original price.
            tv_ori_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            alertView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPromotionsDialog != null) {
                        mPromotionsDialog.dismiss();
                    }

                }
            });
            // A tap anywhere on the dialog body acts like the go button: dismiss, then notify the
            // listener.
            alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPromotionsDialog != null) {
                        mPromotionsDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onPromotionsGo();
                    }
                }
            });
            alertView.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPromotionsDialog != null) {
                        mPromotionsDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onPromotionsGo();
                    }
                }
            });
            // With outside taps ignored, the close icon, the body or the go button closes it; only
            // setCanceledOnTouchOutside is changed, so Back is left at the default.
            mPromotionsDialog.setCanceledOnTouchOutside(false);
            mPromotionsDialog.setContentView(alertView);
            // Layout params exist only after setContentView attaches the view. On a
            // 1080-pixel-wide screen the width becomes 1050, leaving 15 pixels on each side.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) alertView.getLayoutParams();
            //设置alertView和屏幕左右各有15Px的空隙
            lp.width = getResources().getDisplayMetrics().widthPixels - 30;
            alertView.setLayoutParams(lp);
        }
        mPromotionsDialog.show();
    }

    protected String getClassName() {
        String nClassName = getClass().getSimpleName();
        if (nClassName == null) {
            nClassName = "BaseFinishActivity";
        }
        return nClassName;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("========", "onResume");
        // Reports the screen under the local class name.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "activity 活动界面", getLocalClassName());
        // Paired with onPageEnd in onPause using the same simple class name, so each visible
        // period is one page span.
        TCAgent.onPageStart(this, getClassName());
        Log.e("====ClassName====", getClassName());
    }

    @Override
    protected void onPause() {

        super.onPause();
        TCAgent.onPageEnd(this, getClassName());
        Log.e("====ClassName====", getClassName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, the last posted event is also delivered to activities registered after it, so
     * screens opened after a purchase hide their ads on creation.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void removeAdEvent(AdRemoveEvent adRemoveEvent) {
        if (adRemoveEvent == null) return;
        // Ads go away only when the event says so and either VipUtilsNew reports state 1 or
        // ViewUtils allows VIP.
        if (adRemoveEvent.isRemovedAd()
                && (VipUtilsNew.getVipState() == 1 || ViewUtils.isCanUseVip(BaseFinishActivity.this))) {
            // These flags are on the shared config, so they affect ad display beyond this screen.
            CommonConfig.sharedCommonConfig.isShowOtherAd = false;
            CommonConfig.sharedCommonConfig.isShowSplash = true;
            // Null unless a subclass has assigned the container, in which case there is nothing to
            // hide.
            if (bannerViewContainer != null) {
                bannerViewContainer.setVisibility(View.GONE);
            }
            if (floatAdContainer != null) {
                floatAdContainer.removeAllViews();
                floatAdContainer.setVisibility(View.GONE);
            }
        }
    }
}
