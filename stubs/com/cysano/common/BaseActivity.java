// Stand-in for the Cysano ad SDK's base activity: no ads are shown; it keeps the hooks the app overrides.
package com.cysano.common;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseActivity extends AppCompatActivity {

    public abstract ViewGroup getBannerView();

    public abstract ViewGroup getFloatView();

    public abstract ViewGroup getNativeLView();

    public abstract ViewGroup getNativeMView();

    public abstract ViewGroup getNativeSView();

    public abstract ViewGroup getVedioView();

    public abstract ViewGroup getInterstitalView();

    public abstract String[] getAdType();

    protected ViewGroup getBannerViewContainer() {
        return getBannerView();
    }

    /** No ad network here: the banner container stays empty and hidden. */
    public void showBannerAd() {
        ViewGroup container = getBannerViewContainer();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void hideActioBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
