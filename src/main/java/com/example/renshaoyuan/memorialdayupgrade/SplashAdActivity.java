/*
 * Gives BaseSplashAdActivity its splash drawable and the two activity classes it can open next.
 * All splash behaviour comes from the base class.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import com.cysano.common.BaseSplashAdActivity;

/**
 * Description: 闪屏
 */
public class SplashAdActivity extends BaseSplashAdActivity {

    @Override
    public int getSplashImage() {
        return R.drawable.qidongye;
    }

    @Override
    public Class getTargetActivity() {
        // This is the normal destination after the splash.
        return NewMainActivity.class;
    }

    @Override
    public Class getTuiaTargetActivity() {
        // This is the destination the base class uses for its tuia case.
        return EventAdAvtivity.class;
    }
}
