/*
 * Full-screen WebView that loads an ad page, with the device id appended when phone-state
 * permission is held. Links open inside the same WebView. Back and the close icon step through
 * page history first. Once there is no history, the screen finishes, and if it was opened from the
 * splash screen it starts NewMainActivity so the user lands on the main screen.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.renshaoyuan.memorialdayupgrade.utils.AdMessageUtil;

public class EventAdAvtivity extends Activity {
    /**
     * The device_id query parameter is appended in setWebView.
     */
    static final String AD_URL = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID";
    private String webUrl;
    WebView wbCustomAd;
    ImageView ivClose;
    private String device_id;
    private boolean splash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_ad);
        ivClose = findViewById(R.id.iv_close);
        // Set to true by FastActivity when the splash image is tapped.
        splash = getIntent().getBooleanExtra("splash", false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wbCustomAd.canGoBack()) {
                    wbCustomAd.goBack();
                } else {
                    // Opened from the splash screen, so the main screen is started before
                    // finishing.
                    if (splash) {
                        startActivity(new Intent(EventAdAvtivity.this, NewMainActivity.class));
                    }
                    finish();
                }
            }
        });
        wbCustomAd = findViewById(R.id.wb_custom_ad);
        // device_id must be set before setWebView builds the URL from it.
        initDeviceId();
        setWebView();
    }

    private void setWebView() {
        // Without the permission the id is empty, giving a URL ending in "&device_id=".
        webUrl = AD_URL + "&device_id=" + device_id;
        wbCustomAd.setWebChromeClient(new WebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, a secure page may load some insecure content in compatibility
            // mode.
            wbCustomAd.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wbCustomAd.getSettings().setJavaScriptEnabled(true);
        wbCustomAd.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the page that raised the certificate error instead of
                // proceeding.
                handler.cancel();
            }
        });
        wbCustomAd.loadUrl(webUrl);
    }

    private void initDeviceId() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (AdMessageUtil.checkPermission(this, android.Manifest.permission.READ_PHONE_STATE)) {
            // Reached only when AdMessageUtil reports READ_PHONE_STATE is granted.
            device_id = tm.getDeviceId();
        } else {
            device_id = "";
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history steps back, back with no history leaves the screen, and any other key
        // gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wbCustomAd.canGoBack()) { //表示按返回键
            wbCustomAd.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (splash) {
                startActivity(new Intent(EventAdAvtivity.this, NewMainActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
