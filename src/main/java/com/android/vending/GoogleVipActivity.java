/*
 * Shows a subscription screen with four plans (week, month, season, year), each with a sale price
 * and a struck-through original price, and starts a Google Play subscription when a plan's button
 * is tapped. The tapped plan's code goes into chooseVipTime. googlePay then either launches the
 * purchase at once or first creates a SubscriptionHelper, whose connection callback launches it.
 * Purchase results come back through onActivityResult to the helper, whose success callback
 * refreshes the buttons from SubscriptionVipUtils. The helper is released in onDestroy.
 */
package com.android.vending;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.utils.IabResult;
import com.android.vending.utils.SubscriptionVipUtils;

public class GoogleVipActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "GoogleVipActivity";
    /**
     * Request code for the purchase flow; onActivityResult forwards only results that carry this
     * same code.
     */
    private static final int SUB_REQUEST_CODE = 100;


    Toast mToast;
    TextView tv_msg;
    private int chooseVipTime = 3;//1 = week，2=month,3=season，4=year

    /**
     * Each price ends with a slash so that initViews can append the period label from resources
     * right after it.
     */
    String weekCount = "$0.99/";
    String monthCount = "$1.99/";
    String seasonCount = "$4.99/";
    String yearCount = "$12.99/";

    /**
     * Original prices, shown struck through next to the sale prices in initViews.
     */
    String oriWeekCount = "$1.99/";
    String oriMonthCount = "$2.99/";
    String oriSeasonCount = "$6.99/";
    String oriYearCount = "$16.99/";

    ImageView iv_back;
    TextView tv_purchase_description;//购买说明
    Button bt_month_pay;//月付费
    Button bt_season_pay;//季付费
    Button bt_year_pay;//年付费
    Button bt_week_pay;//周付费
    TextView tv_vip_week;
    TextView tv_vip_month;
    TextView tv_vip_season;
    TextView tv_vip_year;


    TextView tv_vip_ori_week;
    TextView tv_vip_ori_month;
    TextView tv_vip_ori_season;
    TextView tv_vip_ori_year;

    /**
     * Created on the first plan tap and reused afterwards; it stays null until then, which
     * onActivityResult and onDestroy check.
     */
    SubscriptionHelper mSubHelper;
    /**
     * Becomes true as soon as setup has been requested, without waiting for the asynchronous
     * connection result.
     */
    boolean isSetup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_vip);
        initViews();
    }


    private void initViews() {
        iv_back = findViewById(R.id.iv_back);
        tv_purchase_description = findViewById(R.id.tv_purchase_description);
        bt_week_pay = findViewById(R.id.bt_week_pay);
        bt_month_pay = findViewById(R.id.bt_month_pay);
        bt_season_pay = findViewById(R.id.bt_season_pay);
        bt_year_pay = findViewById(R.id.bt_year_pay);

        tv_vip_week = findViewById(R.id.tv_vip_week);
        tv_vip_month = findViewById(R.id.tv_vip_month);
        tv_vip_season = findViewById(R.id.tv_vip_season);
        tv_vip_year = findViewById(R.id.tv_vip_year);

        tv_vip_week.setText(weekCount + getString(R.string.xx_week));
        tv_vip_month.setText(monthCount + getString(R.string.xx_month));
        tv_vip_season.setText(seasonCount + getString(R.string.xx_season));
        tv_vip_year.setText(yearCount + getString(R.string.xx_year));

        tv_vip_ori_week = findViewById(R.id.tv_vip_ori_week);
        tv_vip_ori_month = findViewById(R.id.tv_vip_ori_month);
        tv_vip_ori_season = findViewById(R.id.tv_vip_ori_season);
        tv_vip_ori_year = findViewById(R.id.tv_vip_ori_year);

        tv_vip_ori_week.setText(oriWeekCount + getString(R.string.old_week));
        tv_vip_ori_month.setText(oriMonthCount + getString(R.string.old_month));
        tv_vip_ori_season.setText(oriSeasonCount + getString(R.string.old_season));
        tv_vip_ori_year.setText(oriYearCount + getString(R.string.old_year));

        tv_vip_ori_week.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_vip_ori_month.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_vip_ori_season.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_vip_ori_year.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        iv_back.setOnClickListener(this);
        bt_week_pay.setOnClickListener(this);
        bt_month_pay.setOnClickListener(this);
        bt_season_pay.setOnClickListener(this);
        bt_year_pay.setOnClickListener(this);

        tv_purchase_description.setOnClickListener(this);
        // Records with a synchronous commit that the subscription screen has been shown.
        getSharedPreferences("is_viewed_vip", Context.MODE_PRIVATE).edit()
                .putBoolean("is_viewed", true)
                .commit();
        // Runs last so the purchased-state buttons override the default layout as soon as the
        // views are bound.
        isVipPayed();
    }

    /**
     * When the stored state equals 1, hides all four pay buttons and shows again only the one for
     * the stored duration, relabelled as purchased. For example, duration 3 leaves only the season
     * button visible, and a duration outside 1 to 4 leaves every button hidden. In any other state
     * the buttons stay as laid out.
     */
    void isVipPayed() {
        if (SubscriptionVipUtils.getVipState() == 1) {
            set();
            int vipType = SubscriptionVipUtils.getVipDuration();
            switch (vipType) {
                case 1:
                    bt_week_pay.setVisibility(View.VISIBLE);
                    bt_week_pay.setText(getString(R.string.mall_purchased2));
                    break;
                case 2:
                    bt_month_pay.setVisibility(View.VISIBLE);
                    bt_month_pay.setText(getString(R.string.mall_purchased2));
                    break;
                case 3:
                    bt_season_pay.setVisibility(View.VISIBLE);
                    bt_season_pay.setText(getString(R.string.mall_purchased2));
                    break;
                case 4:
                    bt_year_pay.setVisibility(View.VISIBLE);
                    bt_year_pay.setText(getString(R.string.mall_purchased2));
                    break;
            }
        }
    }

    void set() {
        bt_week_pay.setVisibility(View.GONE);
        bt_month_pay.setVisibility(View.GONE);
        bt_season_pay.setVisibility(View.GONE);
        bt_year_pay.setVisibility(View.GONE);
    }

    /**
     * Builds one custom Toast with a TextView the first time and reuses it, so a later call
     * replaces the text of the same toast rather than creating a new one.
     */
    void showToast(String msg) {
        if (mToast == null) {
            mToast = new Toast(this);
            mToast.setDuration(Toast.LENGTH_SHORT);
            tv_msg = new TextView(this);
            tv_msg.setTextColor(Color.WHITE);
            tv_msg.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            tv_msg.setGravity(Gravity.CENTER);
            tv_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Converts 30dp to pixels for the current screen, giving for example 60px at density
            // 2.0.
            tv_msg.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
            mToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            mToast.setView(tv_msg);
        }
        tv_msg.setText(msg);
        mToast.show();
    }

    @Override
    public void onClick(View v) {
        // Each pay button stores its plan code in chooseVipTime before calling googlePay. The
        // purchase may start later from the setup callback, which reads the field at that moment.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_purchase_description) {
            // 购买说明：点击不做处理
        } else if (id == R.id.bt_week_pay) {
            chooseVipTime = 1;
            googlePay();
        } else if (id == R.id.bt_month_pay) {
            chooseVipTime = 2;
            googlePay();
        } else if (id == R.id.bt_season_pay) {
            chooseVipTime = 3;
            googlePay();
        } else if (id == R.id.bt_year_pay) {
            chooseVipTime = 4;
            googlePay();
        }
    }

    /**
     * Creates the helper, registers the purchase result listener, then starts the billing
     * connection; the first purchase is launched from the connection-success callback. A
     * connection failure is only logged, so nothing is shown to the user.
     */
    void startSetup() {
        mSubHelper = new SubscriptionHelper(this);
        mSubHelper.setOnPurchaseListener(new SubscriptionHelper.SimpleOnPurchaseListener() {
            @Override
            public void onPurchaseSuccess() {
                super.onPurchaseSuccess();
                Toast.makeText(GoogleVipActivity.this, getString(R.string.purchase_ok), Toast
                        .LENGTH_SHORT)
                        .show();
                // Reloads the buttons from the VIP state that the helper stored before calling
                // this success callback.
                isVipPayed();
            }

            @Override
            public void onPurchaseFail() {
                super.onPurchaseFail();
                Toast.makeText(GoogleVipActivity.this, getString(R.string.app_buy_faild), Toast
                        .LENGTH_SHORT)
                        .show();
            }
        });
        mSubHelper.startSetup(new SubscriptionHelper.SimpleOnGoogleBillingServiceConnectedListener() {
            @Override
            public void onGoogleBillingServiceConnectedSuccess(IabResult result) {
                super.onGoogleBillingServiceConnectedSuccess(result);
                mSubHelper.purchase(GoogleVipActivity.this, chooseVipTime, SUB_REQUEST_CODE);
            }

            @Override
            public void onGoogleBillingServiceConnectedFailure(IabResult result) {
                super.onGoogleBillingServiceConnectedFailure(result);
                Log.d(TAG, "连接失败 --  errCode : " + result.getResponse() + "\nerrMsg : " + result.getMessage());
            }
        });
        isSetup = true;
    }

    private void googlePay() {
        // After the first tap, later taps call purchase directly on the existing helper.
        if (isSetup) {
            mSubHelper.purchase(this, chooseVipTime, SUB_REQUEST_CODE);
        } else {
            startSetup();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, or those that arrive before any helper exists, go only
        // to the base class call above.
        if (requestCode == SUB_REQUEST_CODE && mSubHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mSubHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Release sets the helper's billing object to null, so callbacks that arrive afterwards
        // return without acting.
        if (mSubHelper != null) {
            mSubHelper.release();
        }
        super.onDestroy();
    }
}
