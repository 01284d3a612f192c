// Stand-in for the Cysano ad SDK's splash: shows the app's splash image, then opens its target screen.
package com.cysano.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

public abstract class BaseSplashAdActivity extends Activity {

    public abstract int getSplashImage();

    public abstract Class getTargetActivity();

    public abstract Class getTuiaTargetActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(getSplashImage());
        setContentView(splash);
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(BaseSplashAdActivity.this, getTargetActivity()));
                finish();
            }
        }, 1000);
    }
}
