/*
 * Splash screen that makes sure READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted before
 * showing a remote image with a five-second countdown. onStart checks the permissions each time
 * and either starts the display or requests the missing ones. Granting starts the display;
 * refusing shows a toast, opens the app settings page and finishes. The countdown's end, the skip
 * button and request code 1 lead to NewMainActivity. A tap on the image opens EventAdAvtivity with
 * splash set. The shouldDismiss flag works with onResume and onPause so that
 * dismissSplashAdIfShould either launches the target at once or defers it to the next resume.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cysano.adadapter.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FastActivity extends Activity implements View.OnClickListener {

    ImageView ivSplash;
    TextView fbtCountDownTime;
    LinearLayout tiaoguoLL;
    CountDownTimer mTimer;
    static final String TAG = FastActivity.class.getSimpleName();

    static final String Image_url = "https://engine.lvehaisen.com/index/image?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast);
        initSplashImage();

    }

    /**
     * 设置好控件信息。
     */
    private void initSplashImage() {
        fbtCountDownTime = findViewById(R.id.count);
        ivSplash = findViewById(R.id.iv_splash);
        tiaoguoLL = findViewById(R.id.ll_tiaoguo);
        tiaoguoLL.setOnClickListener(this);
        ivSplash.setOnClickListener(this);

    }

    /**
     * 显示图片，并且做倒计时
     */
    private void loadAndDisplay() {
        // The timer starts even when the image load is skipped.
        initCountDownTimer();
        if (!isDestroy(this)) {
            Glide.with(this)
                    .load(Image_url)
                    .into(ivSplash);
        }
    }

    private void initCountDownTimer() {
        // A timer left from an earlier onStart is cancelled before this one replaces it.
        cencelCountDownTIme();
        // Five seconds with a tick about every second. At 4999 ms left, time is 4 and the label
        // shows "3"; below 1000 ms time is 0 and the label is left alone.
        mTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                //校验当前页面是否被销毁，销毁了的话跳过
                if (!FastActivity.this.isFinishing()) {
                    int time = (int) (millisUntilFinished / 1000);
                    if (time > 0) {
                        fbtCountDownTime.setText("" + (time - 1));
                    }
                }
            }

            @Override
            public void onFinish() {
                // Timer expiry takes the same path as the skip button.
                jumpMianActivity();
            }
        };
        mTimer.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 goes straight to the main screen.
        if (requestCode == 1) {
            jumpMianActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cencelCountDownTIme();

    }

    /**
     * 跳转，结束自身。
     */
    public void jumpMianActivity() {
        // Cancelling first keeps a running timer from calling this method a second time.
        cencelCountDownTIme();
        startActivity(new Intent(this, NewMainActivity.class));
        finish();

    }

    public void cencelCountDownTIme() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash://按钮点击事件
                cencelCountDownTIme();
                Intent intent = new Intent(FastActivity.this, EventAdAvtivity.class);
                // Tells EventAdAvtivity to start the main screen when it closes.
                intent.putExtra("splash",true);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_tiaoguo://跳过按钮
                // Disabled at once so a second tap cannot start the main screen twice.
                tiaoguoLL.setEnabled(false);
                jumpMianActivity();
                break;
        }
    }

    /**
     * 图片安全问题
     *
     * @param activity
     * @return
     */
    private boolean isDestroy(Activity activity) {
        // A null, finishing or destroyed activity all count as destroyed, so no image load is
        // started for it.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Filled by checkAndRequestPermissions with the permissions that are not yet granted.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    static final int REQUEST_PERMISSIONS_CODE = 100;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the settings page checks again.
        checkAndRequestPermissions();
    }

    /**
     * 回到本页面时是否直接跳转到目标页面
     */
    boolean shouldDismiss = false;

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        if (shouldDismiss) {
            // True only when dismissSplashAdIfShould set the flag while the screen was paused.
            CommonUtils.startOtherActivity(this, getTargetActivity());
        }
        shouldDismiss = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        shouldDismiss = false;
    }

    protected void dismissSplashAdIfShould() {

        // In the foreground the target starts immediately; otherwise the flag is set so the next
        // onResume starts it.
        if (shouldDismiss) {
            CommonUtils.startOtherActivity(this, getTargetActivity());
        } else {
            shouldDismiss = true;
        }
    }


    private boolean hasNecessaryPMSGranted() {

        // Both permissions must be granted; either one missing gives false.
        return ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

    }

    private void checkAndRequestPermissions() {

        // Check for permissions

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Nothing is missing, so the image and countdown start without a prompt.
        if (mNeedRequestPMSList.size() == 0) {
            loadAndDisplay();
        } else {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);

            // Request permissions
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:

                // Checks the current grant state rather than grantResults, so both permissions
                // must be held, including any granted earlier.
                if (hasNecessaryPMSGranted()) {
                    loadAndDisplay();
                } else {
                    Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" URI opens this app's own details page in system settings.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Used by both dismissal paths; returning another class would redirect them.
     */
    public Class getTargetActivity() {
        return NewMainActivity.class;
    }
}
