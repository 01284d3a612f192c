/*
 * Shows a VIP purchase screen with four plan tiles, two payment checkboxes and a title bar that
 * fades in as the page scrolls. Tapping a tile stores its amount in payCount and its plan code in
 * chooseVipTime. Tapping tv_pay hands both to AliPayCommonConfig.sharedCommonConfig.pay; on
 * success the plan is saved through VipUtilsNew and the activity finishes with RESULT_OK. When
 * VipUtilsNew.getVipState() reports 1, the pay bar is hidden and the tiles are locked on the
 * stored plan. VipUtilsNew.init must already have run, because onCreate reads its stored state.
 */
package com.huawei.android.hms.agent.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hms.agent.R;
import com.cysano.paycommon.old.agent.alipay.base.AliPayCommonConfig;
import com.cysano.paycommon.old.agent.alipay.base.PayCallBack;
import com.example.renshaoyuan.memorialdayupgrade.MPurchaseDescriptionActivity;
import com.huawei.android.hms.agent.pay.ui.ObservableScrollView;
import com.huawei.android.hms.agent.pay.vip.VipUtilsNew;

/**
 * The activity is its own click, scroll and checkbox listener, so each callback tells its sources
 * apart by view id or by scroll offset.
 */
public class VipActivity extends Activity implements View.OnClickListener, ObservableScrollView.ScrollViewListener, CheckBox.OnCheckedChangeListener {

    private ObservableScrollView scrollView;
    private View view_line;
    private TextView tv_title, tv_price;
    private RelativeLayout rl_vip_day, rl_vip_month, rl_vip_season, rl_vip_year;
    private CheckBox cb_alipay_pay, cb_huawei_pay;
    /**
     * Starts at 9.9 with chooseVipTime 2, matching the month tile that onCreate preselects, so
     * paying without tapping a tile charges the month plan.
     */
    private double payCount = 9.9;
    /**
     * Stays 0 until the first layout pass measures iv_top; the scroll listener is only attached
     * after that.
     */
    private int imageHeight;
    /**
     * Takes the intent extra first, then each checked checkbox overwrites it: 0 for cb_alipay_pay
     * and 1 for cb_huawei_pay.
     */
    private int payType = 0;
    private int chooseVipTime = 2;//支付：1代表天、2代表月、3代表季、4代表年

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        scrollView = findViewById(R.id.scrollView);
        view_line = findViewById(R.id.view_line);
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        rl_vip_day = findViewById(R.id.rl_vip_day);
        rl_vip_month = findViewById(R.id.rl_vip_month);
        rl_vip_season = findViewById(R.id.rl_vip_season);
        rl_vip_year = findViewById(R.id.rl_vip_year);
        cb_alipay_pay = findViewById(R.id.cb_alipay_pay);
        cb_huawei_pay = findViewById(R.id.cb_huawei_pay);
        rl_vip_year = findViewById(R.id.rl_vip_year);

        TextView tv_day = findViewById(R.id.tv_day);
        TextView tv_month = findViewById(R.id.tv_month);
        TextView tv_season = findViewById(R.id.tv_season);
        TextView tv_year = findViewById(R.id.tv_year);

        RelativeLayout rl_pay = findViewById(R.id.rl_pay);
        LinearLayout ll_huaweiPay = findViewById(R.id.ll_huaweiPay);
        LinearLayout ll_alipay = findViewById(R.id.ll_alipay);
        TextView tv_pay = findViewById(R.id.tv_pay);
        TextView tv_purchase_description = findViewById(R.id.tv_purchase_description);
        final TextView tv_original_price_day = findViewById(R.id.tv_original_price_day);
        final TextView tv_original_price_month = findViewById(R.id.tv_original_price_month);
        final TextView tv_original_price_season = findViewById(R.id.tv_original_price_season);
        final TextView tv_original_price_year = findViewById(R.id.tv_original_price_year);

        // setFlags replaces the paint's whole flag set, so these four labels are drawn with
        // strike-through and no other paint flags.
        tv_original_price_day.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_original_price_month.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_original_price_season.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_original_price_year.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        rl_vip_month.setSelected(true);
        rl_vip_day.setOnClickListener(this);
        rl_vip_month.setOnClickListener(this);
        rl_vip_season.setOnClickListener(this);
        rl_vip_year.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        tv_purchase_description.setOnClickListener(this);

        cb_alipay_pay.setOnCheckedChangeListener(this);
        cb_huawei_pay.setOnCheckedChangeListener(this);
        // Registers a layout callback here; the scroll listener itself is attached later, once the
        // header height is known.
        initScrollListeners();

        // A missing extra gives 0; only the value 1 shows ll_alipay, and any other value shows
        // ll_huaweiPay instead.
        payType = getIntent().getIntExtra("payType", 0);
        if (payType == 1) {
            ll_huaweiPay.setVisibility(View.GONE);
            ll_alipay.setVisibility(View.VISIBLE);
        } else {
            ll_huaweiPay.setVisibility(View.VISIBLE);
            ll_alipay.setVisibility(View.GONE);
        }
        // State 1 means no request id is stored and the saved expiry is still in the future; the
        // screen then only displays the current plan.
        if (VipUtilsNew.getVipState() == 1) {
            //隐藏 支付按钮
            rl_pay.setVisibility(View.GONE);
            rl_vip_day.setEnabled(false);
            rl_vip_month.setEnabled(false);
            rl_vip_season.setEnabled(false);
            rl_vip_year.setEnabled(false);
            // Returns 0 when no plan code was ever saved; no case matches that, and the month
            // selection has just been cleared, so no tile stays highlighted.
            int vipDuration = VipUtilsNew.getVipDuration();
            rl_vip_month.setSelected(false);
            switch (vipDuration) {
                case 1://1代表天
                    rl_vip_day.setSelected(true);
                    tv_day.setText("已开通VIP，购买期间享受VIp所有特权");
                    break;
                case 2://、2代表月
                    rl_vip_month.setSelected(true);
                    tv_month.setText("已开通月度VIP，购买期间享受VIp所有特权");
                    break;
                case 3://、3代表季
                    rl_vip_season.setSelected(true);
                    tv_season.setText("已开通季度VIP，购买期间享受VIp所有特权");
                    break;
                case 4://、4代表年
                    rl_vip_year.setSelected(true);
                    tv_year.setText("已开通年度VIP，购买期间享受VIp所有特权");
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, so calling setChecked(false) on the other box fires this listener
        // again without looping. Checking one box clears the other, which keeps at most one
        // checked.
        if (isChecked) {
            if (buttonView.getId() == R.id.cb_alipay_pay) {
                //选中了支付宝支付
                payType = 0;
                cb_huawei_pay.setChecked(false);
            } else {
                //选择了华为支付
                payType = 1;
                cb_alipay_pay.setChecked(false);
            }

        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Three bands keyed on the vertical offset y: at the top the title is white text on a
        // transparent background, across the header image its background fades in, and past the
        // image it is black text on opaque white.
        if (y <= 0) {   //设置标题的背景颜色
            view_line.setVisibility(View.INVISIBLE);
            tv_title.setTextColor(Color.parseColor("#ffffff"));
            tv_title.setBackgroundColor(Color.parseColor("#00000000"));
        } else if (y > 0 && y <= imageHeight) { //滑动过程中渐变
            // With imageHeight 400 and y 100, scale is 0.25 and alpha is 63.75, cast to 63. If
            // imageHeight were 0, no positive y would enter this band, so the division never has a
            // zero divisor.
            float scale = (float) y / imageHeight;
            float alpha = (255 * scale);
            tv_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            if (view_line.getVisibility() != View.INVISIBLE) {
                view_line.setVisibility(View.INVISIBLE);
            }

        } else {    //过顶部图片区域后的时候使用标准的颜色
            view_line.setVisibility(View.VISIBLE);
            tv_title.setTextColor(Color.parseColor("#000000"));
            tv_title.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
    }

    private void initScrollListeners() {
        final ImageView iv_top = findViewById(R.id.iv_top);
        // 获取iv_top高度
        ViewTreeObserver vto = iv_top.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // onGlobalLayout fires on every layout pass, so the callback removes itself to
                // measure the header only once.
                iv_top.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = iv_top.getHeight();//获取iv_top高度
                // Attaching the listener only now ensures onScrollChanged never runs while
                // imageHeight is still unset.
                scrollView.setScrollViewListener(VipActivity.this);//为ScrollView设置监听
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_pay) {
            // A tap starts payment only when payType is non-zero, that is, after cb_huawei_pay was
            // checked or the intent supplied a non-zero value with no checkbox change since.
            // Otherwise the tap does nothing.
            if (payType != 0) {
                alipay();
            }

        } else if (id == R.id.tv_purchase_description) {
            startActivity(new Intent(this, MPurchaseDescriptionActivity.class));

        } else {
            // Each tile sets both the charged amount and the plan code that alipay() later sends;
            // tapping the season tile, for example, gives payCount 19.9 and chooseVipTime 3.
            if (id == R.id.rl_vip_day) {
                payCount = 3.88;
                chooseVipTime = 1;
                rl_vip_day.setSelected(true);

            } else if (id == R.id.rl_vip_month) {
                payCount = 9.9;
                chooseVipTime = 2;
                rl_vip_month.setSelected(true);
            } else if (id == R.id.rl_vip_season) {
                payCount = 19.9;
                chooseVipTime = 3;
                rl_vip_season.setSelected(true);
            } else if (id == R.id.rl_vip_year) {
                payCount = 69.9;
                chooseVipTime = 4;
                rl_vip_year.setSelected(true);
            }
            // Uses plain double-to-string concatenation, so 19.9 is shown as "¥19.9" and 3.88 as
            // "¥3.88".
            tv_price.setText("¥" + payCount);
        }
    }

    private void alipay() {
        // The plan code is sent as a string, such as "3" for the season plan. The callback reads
        // chooseVipTime when it runs, not when pay is called.
        AliPayCommonConfig.sharedCommonConfig.pay((chooseVipTime + ""), payCount, this, new PayCallBack() {
            @Override
            public void paySuccess() {
                // The plan code is saved first, then setUserVip replaces the expiry with one
                // counted from now, for example 90 days for code 3.
                VipUtilsNew.keepVipDuration(chooseVipTime);
                VipUtilsNew.setUserVip(chooseVipTime);
                Toast.makeText(VipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the launching activity that a purchase completed before this
                // screen closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void payFailure(String resultCode) {
                // On failure the screen stays open with its current selection, so the user can
                // retry.
                Toast.makeText(VipActivity.this, "支付失败" + resultCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
