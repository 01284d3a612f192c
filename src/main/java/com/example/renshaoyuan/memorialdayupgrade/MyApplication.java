/*
 * Application that, when the process starts, initializes the LitePal database and three VIP-state
 * helpers before any activity is created. It also keeps a list of activities that register
 * themselves, so that all of them can be finished at once.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.app.Activity;
import android.app.Application;

import com.android.vending.utils.SubscriptionVipUtils;
import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities and starts the database and the VIP state before any screen.
 */
public class MyApplication extends Application {
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        VipUtilsNew.init(this);
        com.huawei.android.hms.agent.pay.vip.VipUtilsNew.init(this);
        SubscriptionVipUtils.init(this);
    }

    public void addActivity_(Activity activity) {
        // An activity is added at most once, however many times it registers.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity_(Activity activity) {
        activities.remove(activity);
    }

    public void removeALLActivity_() {
        // The loop runs over a copy, so removals made while finishing can't disturb it. The list
        // is cleared afterwards whether or not the activities call removeActivity_.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
