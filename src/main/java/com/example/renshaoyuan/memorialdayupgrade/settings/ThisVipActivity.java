/*
 * Shows the VIP purchase screen. It loads plan prices from a server, lets the user buy a monthly,
 * quarterly, yearly or promotional plan through a shared pay dialog, and reflects any existing
 * membership. onCreate registers with EventBus and builds the views, and initViews starts
 * requestPrice. Its Volley callback fills the price labels through parsePrice and updates fields
 * that the pay buttons later copy into the static PayCommonConfig prices before the dialog opens.
 * Payment results come back two ways: through payCallBack, and as WxPayEvent messages over
 * EventBus. onResume re-applies the membership state each time the screen returns.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.renshaoyuan.memorialdayupgrade.AdRemoveEvent;
import com.example.renshaoyuan.memorialdayupgrade.MPurchaseDescriptionActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cysano.common.CommonConfig;
import com.cysano.login.jobcreator.TokenSyncJob;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.aliPay.PayCallBack;
import com.cysano.paycommon.old.agent.bean.PriceBean;
import com.cysano.paycommon.old.agent.constant.Constant;
import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;
import com.cysano.paycommon.payUtils.LocalDataUtil.LocalDataUtil;
import com.cysano.paycommon.payWindow.PayDialog;
import com.cysano.paycommon.weChat.WxPayEvent;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开通VIP页面
 */
public class ThisVipActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "ThisVipActivity";

    /**
     * Holds 2, 3 or 4 for the month, season or year plan, the same codes that isVipPayed matches
     * against VipUtilsNew.getVipDuration().
     */
    private int chooseVipTime = 3;//用户选择的会员时间
    /**
     * Starts at a fixed default, and parsePrice always replaces it with monthCount once a
     * non-empty response parses.
     */
    private double payCount = 6.99;//价格
    /**
     * These start from the shared config prices when the activity is constructed and are replaced
     * by server prices in parsePrice.
     */
    double monthCount = PayCommonConfig.ONEMONTH_PRICE;//月卡
    double seasonCount = PayCommonConfig.THREEMONTH_PRICE;//季卡
    double yearCount = PayCommonConfig.ONEYEAR_PRICE;//年卡
    /**
     * These list prices are shown only when the server response has no entry for this platform.
     */
    double oriMonthCount = 5.99;//原价月卡
    double oriSeasonCount = 9.99;//原价季卡
    double oriYearCount = 25.99;//原价年卡
    /**
     * The promotion button charges this amount and writes it into the shared yearly price.
     */
    double promotionCount = 5;//折扣价

    boolean isPromotion = false;//是否在有效折扣中

    ImageView iv_back;
    LinearLayout layout_content;
    FrameLayout layout_error;
    FrameLayout layout_loading;
    FrameLayout layout_promotion_item;
    TextView tv_msg,tv_purchase_description;

    TextView vip_level_textView;//会员状态
    //VIP——UI
    Button bt_try, bt_month_pay, bt_season_pay, bt_year_pay,bt_promotion_pay;
    TextView tv_vip_month, tv_vip_season, tv_vip_year, tv_vip_ori_month, tv_vip_ori_season, tv_vip_ori_year;
    Dialog mPayCancelDialog;
    TextView tvWuCaoZuo, tvJiaGeGao, tvHuoDong, tvBuMai;
    EditText etOthers;
    String eventId, eventTag;

    //支付类型
    private String type = "";
    /**
     * Both branches mark the user as VIP, turn off other ads, enable the splash setting and finish
     * the activity. Only logged-in users also get an immediate token sync, and only others get a
     * toast.
     */
    private PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void paySuccess() {
            Map<String, String> kv = new HashMap<String, String>();
            kv.put("支付类型", type);
            kv.put("价格", payCount + "");
            if (SPUtils.getInstance("user_info").getBoolean("isLogin", false)) {
                TokenSyncJob.runTokenJobImmediately();
                VipUtilsNew.isVIP=true;
                CommonConfig.sharedCommonConfig.isShowOtherAd=false;
                CommonConfig.sharedCommonConfig.isShowSplash=true;
                finish();
            } else {
                ToastUtils.showShort("您已成功订阅VIP服务！");
                VipUtilsNew.isVIP=true;
                CommonConfig.sharedCommonConfig.isShowOtherAd=false;
                CommonConfig.sharedCommonConfig.isShowSplash=true;
                finish();
            }
            //发送取消广告通知
            EventBus.getDefault().postSticky(new AdRemoveEvent(true));
        }

        @Override
        public void payFailure(String errorCode) {
            ToastUtils.showShort("订阅VIP服务失败！");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_this_vip);
        //注册EventBus
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews() {
        // The promotion item is made visible only when this returns true.
        isPromotion = VipUtilsNew.checkPromotionExpired();
        bt_try = findViewById(R.id.btn_try_connect);
        vip_level_textView = findViewById(R.id.vip_level_textView);
        bt_try.setOnClickListener(this);
        layout_content = findViewById(R.id.vip_content);
        iv_back = findViewById(R.id.iv_back);
        tv_purchase_description = findViewById(R.id.tv_purchase_description);
        tv_purchase_description.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        layout_loading = findViewById(R.id.layout_loading);
        layout_error = findViewById(R.id.layout_error);
        bt_month_pay = findViewById(R.id.bt_month_pay);
        bt_season_pay = findViewById(R.id.bt_season_pay);
        bt_year_pay = findViewById(R.id.bt_year_pay);
        tv_vip_month = findViewById(R.id.tv_vip_month);
        tv_vip_season = findViewById(R.id.tv_vip_season);
        tv_vip_year = findViewById(R.id.tv_vip_year);
        tv_vip_ori_month = findViewById(R.id.tv_vip_ori_month);
        tv_vip_ori_season = findViewById(R.id.tv_vip_ori_season);
        tv_vip_ori_year = findViewById(R.id.tv_vip_ori_year);
        layout_promotion_item = findViewById(R.id.fl_promotion);
        if (isPromotion) {
            layout_promotion_item.setVisibility(View.VISIBLE);
        }
        // This check runs after the promotion check, so an existing member never sees the
        // promotion item, whatever the promotion state is.
        if (VipUtilsNew.getVipState() == 1) {
            layout_promotion_item.setVisibility(View.GONE);
        }
        bt_promotion_pay = findViewById(R.id.bt_promotion_pay);
        bt_promotion_pay.setOnClickListener(this);
        tv_vip_ori_month.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_vip_ori_season.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_vip_ori_year.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        iv_back.setOnClickListener(this);
        bt_month_pay.setOnClickListener(this);
        bt_season_pay.setOnClickListener(this);
        bt_year_pay.setOnClickListener(this);
        tv_purchase_description.setOnClickListener(this);
        // commit() writes the viewed flag synchronously, before the price request is made.
        getSharedPreferences("is_viewed_vip", MODE_PRIVATE).edit().putBoolean("is_viewed", true).commit();
        requestPrice();
    }

    // 获取后台设置的价格
    private void requestPrice() {
        // A fresh queue is built on every call, including retries from the error layout. Clearing
        // its cache makes each request fetch new prices.
        RequestQueue queue = Volley.newRequestQueue(this);
        /**
         * 清除缓存
         */
        queue.getCache().clear();
        StringRequest request = new StringRequest(Constant.PRICE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                layout_loading.setVisibility(View.GONE);
                // A null or empty body counts as failure and shows the error layout with its retry
                // button.
                if (s == null || "".equals(s)) {
                    layout_error.setVisibility(View.VISIBLE);
                } else {
                    layout_error.setVisibility(View.GONE);
                    layout_content.setVisibility(View.VISIBLE);
                    // A malformed body is swallowed here, so the content is shown with the
                    // layout's default texts, and payCount keeps its previous value.
                    try {
                        parsePrice(s);
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                layout_content.setVisibility(View.GONE);
                layout_loading.setVisibility(View.GONE);
                layout_error.setVisibility(View.VISIBLE);
                showToast("请确认网络已连接");
            }
        });
        queue.add(request);
    }

    //解析后台设置的价格
    private void parsePrice(String s) {
        JsonObject json = new JsonParser().parse(s).getAsJsonObject();
        // Only the sub-object under the platform key is read. When that key is absent, jsonElement
        // is null, Gson returns null and the fallback branch runs.
        JsonElement jsonElement = json.get(Constant.FLATFORM);
        Gson gson = new Gson();
        PriceBean priceBean = gson.fromJson(jsonElement, PriceBean.class);
        if (priceBean != null) {
            tv_vip_month.setText("￥" + priceBean.getMonth() + "/每月");
            tv_vip_season.setText("￥" + priceBean.getSeason() + "/每季");
            tv_vip_year.setText("￥" + priceBean.getYear() + "/每年");
            tv_vip_ori_month.setText("原价￥" + priceBean.getMonthOriginalPrice() + "/每月");
            tv_vip_ori_season.setText("原价￥" + priceBean.getSeasonOriginalPrice() + "/每季");
            tv_vip_ori_year.setText("原价￥" + priceBean.getYearOriginalPrice() + "/每年");
            monthCount = priceBean.getMonth();
            seasonCount = priceBean.getSeason();
            yearCount = priceBean.getYear();
            payCount = monthCount;
        } else {
            // The fallback shows the current fields. For example, oriMonthCount 5.99 produces the
            // label 原价￥5.99/每月.
            tv_vip_month.setText("￥" + monthCount + "/每月");
            tv_vip_season.setText("￥" + seasonCount + "/每季");
            tv_vip_year.setText("￥" + yearCount + "/每年");
            tv_vip_ori_month.setText("原价￥" + oriMonthCount + "/每月");
            tv_vip_ori_season.setText("原价￥" + oriSeasonCount + "/每季");
            tv_vip_ori_year.setText("原价￥" + oriYearCount + "/每年");
            payCount = monthCount;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from payment refreshes the membership UI without
        // restarting the activity.
        isVipPayed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 判断是不是VIP
     * 是否是审核用户
     */
    void isVipPayed() {
        // For a member, set() first hides all three buttons. Then the one matching the stored
        // duration (2 month, 3 season, 4 year) is shown again as a disabled 已购买 button. Any other
        // duration leaves all three hidden.
        if (VipUtilsNew.getVipState() == 1) {
            showToast("你已经是会员了");
            set();
            int time = VipUtilsNew.getVipDuration();
       switch (time) {
                case 2:
                    bt_month_pay.setVisibility(View.VISIBLE);
                    bt_month_pay.setText("已购买");
                    bt_month_pay.setEnabled(false);
                    break;
                case 3:
                    bt_season_pay.setVisibility(View.VISIBLE);
                    bt_season_pay.setText("已购买");
                    bt_season_pay.setEnabled(false);
                    break;
                case 4:
                    bt_year_pay.setVisibility(View.VISIBLE);
                    bt_year_pay.setText("已购买");
                    bt_year_pay.setEnabled(false);
                    break;
            }
        }

        if (SPUtils.getInstance("user_info").getBoolean("isR", false)) {
            // This takes the first ten characters of the stored expiry, so the stored value must
            // be at least that long.
            String time = SPUtils.getInstance("user_info").getString("timeExpire").substring(0, 10);

            // One fixed value is displayed as 永久 instead of as a date.
            if (time.equals("2099-01-01")){
                vip_level_textView.setText("订阅有效期："+"永久");
            }
            else {
                vip_level_textView.setText("订阅有效期："+time);
            }
            tv_vip_month.setEnabled(false);
            tv_vip_season.setEnabled(false);
            tv_vip_year.setEnabled(false);
            layout_promotion_item.setVisibility(View.GONE);
            set();
        }
    }

    void set() {
        bt_month_pay.setVisibility(View.GONE);
        bt_season_pay.setVisibility(View.GONE);
        bt_year_pay.setVisibility(View.GONE);
    }

    /**
     * 显示Toast
     *
     * @param msg
     */
    void showToast(String msg) {

        // One Toast and its TextView are built lazily and reused, so rapid calls replace the text
        // instead of stacking new toasts.
        if (mToast == null) {
            mToast = new Toast(this);
            mToast.setDuration(Toast.LENGTH_SHORT);
            tv_msg = new TextView(this);
            tv_msg.setTextColor(Color.WHITE);
            tv_msg.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            tv_msg.setGravity(Gravity.CENTER);
            tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // This converts 30dp to pixels; on a display with density 2.0 it gives a minimum
            // height of 60 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
            tv_msg.setMinHeight(height);
            mToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            mToast.setView(tv_msg);
        }
        tv_msg.setText(msg);
        mToast.show();
    }

    Toast mToast;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_try_connect:
                layout_error.setVisibility(View.GONE);
                layout_loading.setVisibility(View.VISIBLE);
                requestPrice();
                break;
            case R.id.tv_purchase_description:
                startActivity(new Intent(this,MPurchaseDescriptionActivity.class));
                break;
            case R.id.bt_month_pay:
                // Each pay case sets the plan type, copies its price into the matching static
                // field of PayCommonConfig and sets subPayType. It then opens the shared PayDialog
                // with payCallBack. Because these static prices are shared, the promotion case and
                // the year case each overwrite ONEYEAR_PRICE before use.
                payCount = monthCount;
                chooseVipTime = 2;
                type = "月卡";
                PayCommonConfig.ONEMONTH_PRICE = monthCount;
                PayCommonConfig.subPayType = "oneMonth";//一个月
                payCount = PayCommonConfig.ONEMONTH_PRICE;
                PayDialog.sharedPayDialog.showPayDialog(ThisVipActivity.this, getSupportFragmentManager(), PayCommonConfig.subPayType, payCallBack);
                break;
            case R.id.bt_promotion_pay:
                payCount = promotionCount;
                chooseVipTime = 4;
                type = "限时年卡折扣";
                // The promotional price replaces the shared yearly price, under the same oneYear
                // subPayType as the regular yearly plan.
                PayCommonConfig.ONEYEAR_PRICE = promotionCount;
                payCount = PayCommonConfig.ONEYEAR_PRICE;
                PayCommonConfig.subPayType = "oneYear";//一年
                PayDialog.sharedPayDialog.showPayDialog(ThisVipActivity.this, getSupportFragmentManager(), PayCommonConfig.subPayType, payCallBack);
                break;
            case R.id.bt_season_pay:
                payCount = seasonCount;
                chooseVipTime = 3;
                type = "季卡";
                PayCommonConfig.THREEMONTH_PRICE = seasonCount;
                payCount = PayCommonConfig.THREEMONTH_PRICE;
                PayCommonConfig.subPayType = "threeMonth";
                PayDialog.sharedPayDialog.showPayDialog(ThisVipActivity.this, getSupportFragmentManager(), PayCommonConfig.subPayType, payCallBack);

                break;
            case R.id.bt_year_pay:
                payCount = yearCount;
                chooseVipTime = 4;
                type = "年卡";
                PayCommonConfig.ONEYEAR_PRICE = yearCount;
                payCount = PayCommonConfig.ONEYEAR_PRICE;
                PayCommonConfig.subPayType = "oneYear";//一年
                PayDialog.sharedPayDialog.showPayDialog(ThisVipActivity.this, getSupportFragmentManager(), PayCommonConfig.subPayType, payCallBack);
                break;
        }
    }

    /**
     * 错误码
     * {“same_user”:”5000”,  重复支付,
     * “failure_connect”:”6002”, 网络连接错误
     * “pay_fail”:”4000”,  支付失败
     * “order_cancel”:”6001”,  订单取消
     * }
     *
     * @param errorCode
     */
    void handelError(String errorCode) {
        // Each known code shows a toast and logs an analytics event. A cancellation (6001) also
        // opens the feedback dialog, and unknown codes only show a toast.
        switch (errorCode) {
            case "5000":
                showToast("重复请求订单");
                TCAgent.onEvent(this, "VIP_重复请求订单", "VIP订单重复请求");
                break;
            case "6002":
                showToast("网络连接出错");
                TCAgent.onEvent(this, "VIP_网络连接出错", "VIP订单网络连接出错");
                break;
            case "4000":
                showToast("订单支付失败");
                TCAgent.onEvent(this, "VIP_订单支付失败", "VIP订单支付失败");
                break;
            case "6001":
                showToast("您取消了订单");
                TCAgent.onEvent(this, "VIP_取消订单", "VIP订单取消");
                showPayCancelDialog();
                break;
            case "其它":
                showToast("支付错误");
                TCAgent.onEvent(this, "VIP_支付错误", "VIP订单支付错误");
                break;
            default://其它支付错误
                showToast("订单支付失败");
                break;
        }
    }

    void showPayCancelDialog() {
        // The dialog is inflated once and reused, so a reason selected earlier stays selected the
        // next time it opens.
        if (mPayCancelDialog == null) {
            mPayCancelDialog = new Dialog(this, R.style.Dialog);
            View alertView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_cancel, null);
            tvWuCaoZuo = alertView.findViewById(R.id.tv_wu_cao_zuo);
            tvJiaGeGao = alertView.findViewById(R.id.tv_jia_ge_gao);
            tvHuoDong = alertView.findViewById(R.id.tv_huo_dong);
            tvBuMai = alertView.findViewById(R.id.tv_bu_mai);
            etOthers = alertView.findViewById(R.id.et_others);
            tvWuCaoZuo.setOnClickListener(new DialogItemClickListener());
            tvJiaGeGao.setOnClickListener(new DialogItemClickListener());
            tvHuoDong.setOnClickListener(new DialogItemClickListener());
            tvBuMai.setOnClickListener(new DialogItemClickListener());
            alertView.findViewById(R.id.btn_submit).setOnClickListener(new DialogItemClickListener());
            mPayCancelDialog.setCanceledOnTouchOutside(true);
            mPayCancelDialog.setContentView(alertView);
            // The layout params exist only after setContentView has attached the view to the
            // dialog's container; they are cast to MarginLayoutParams here. The width is the
            // screen width minus 120 px, so a 1080 px screen gives 960 px.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) alertView.getLayoutParams();
            params.width = getResources().getDisplayMetrics().widthPixels - 120;
            alertView.setLayoutParams(params);
        }
        mPayCancelDialog.show();
    }

    /**
     * Clears the selected state of all four reason options and selects the clicked view. A click
     * on the submit button therefore deselects every reason, though eventId and eventTag keep the
     * last choice.
     */
    void reset(View view) {
        try {
            tvWuCaoZuo.setSelected(false);
            tvJiaGeGao.setSelected(false);
            tvHuoDong.setSelected(false);
            tvBuMai.setSelected(false);
            view.setSelected(true);
        } catch (Exception e) {
        }
    }

    /**
     * A reason click records an event id and the option's text. Submit closes the dialog and
     * thanks the user only once some reason has been picked, since both fields start null.
     */
    private class DialogItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            reset(v);
            switch (v.getId()) {
                case R.id.tv_wu_cao_zuo:
                    eventId = "jnr_dialog_pay_cancel_first";
                    eventTag = tvWuCaoZuo.getText().toString();
                    break;
                case R.id.tv_jia_ge_gao:
                    eventId = "jnr_dialog_pay_cancel_second";
                    eventTag = tvJiaGeGao.getText().toString();
                    break;
                case R.id.tv_huo_dong:
                    eventId = "jnr_dialog_pay_cancel_third";
                    eventTag = tvHuoDong.getText().toString();
                    break;
                case R.id.tv_bu_mai:
                    eventId = "jnr_dialog_pay_cancel_forth";
                    eventTag = tvBuMai.getText().toString();
                    break;
                case R.id.btn_submit:
                    if (eventTag != null && eventId != null) {
                        if (mPayCancelDialog != null) {
                            mPayCancelDialog.dismiss();
                        }
                        showToast("感谢你的反馈!");
                    }
                    break;
            }

        }
    }

    /**
     * This runs on the main thread because it touches dialogs and toasts. The shared dialog is
     * dismissed for every result code, and codes other than 0, -1 and -2 do nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WxPayEvent messageEvent) {
        PayCommonConfig.sharedCommonConfig.dissmissDialog();
        switch (messageEvent.getWxResultCode()) {
            case 0: //支付成功
                LocalDataUtil.sharedLocalUtil.showDialog(this, getString(R.string.dialog9));
                //假如充值成功,刷新VIP时间
                TokenSyncJob.runTokenJobImmediately();
                break;
            case -1:
//错误
                ToastUtils.showShort("支付错误！");
                break;
            case -2:
//用户取消
                ToastUtils.showShort("用户取消支付！");
                break;
        }
    }

}
