// Stand-in for the changeskin library: keeps the chosen skin (a preset suffix or an image path) in
// preferences and shows it as the window background of every registered activity.
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zhy.changeskin.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, a registered activity only gets its window background, taken from the saved image
 * file or else from the drawable background_image_SUFFIX. The changeskin library instead restyles
 * views tagged with skin resource names; here no view inside the window changes.
 */
public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private final List<Activity> activities = new ArrayList<>();
    private Context context;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public static boolean checkOutContent(String content) {
        return content != null && !content.trim().isEmpty();
    }

    public void register(Activity activity) {
        context = activity.getApplicationContext();
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        apply(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** A preset skin: the drawable background_image_SUFFIX. */
    public void changeSkin(String suffix) {
        PrefUtils prefUtils = new PrefUtils(context);
        prefUtils.putImagePath(null);
        prefUtils.putSuffix(suffix);
        applyAll();
    }

    /** A picture file as the background. */
    public void changeOnlyBgSkin(String imagePath) {
        new PrefUtils(context).putImagePath(imagePath);
        applyAll();
    }

    private void applyAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            apply(activity);
        }
    }

    private void apply(Activity activity) {
        Drawable background = loadBackground(activity);
        if (background != null) {
            activity.getWindow().setBackgroundDrawable(background);
        }
    }

    private Drawable loadBackground(Activity activity) {
        PrefUtils prefUtils = new PrefUtils(activity);
        String imagePath = prefUtils.getImagePath();
        if (checkOutContent(imagePath) && new File(imagePath).exists()) {
            return new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(imagePath));
        }
        String suffix = prefUtils.getSuffix();
        if (checkOutContent(suffix)) {
            int resId = activity.getResources().getIdentifier("background_image_" + suffix, "drawable",
                    activity.getPackageName());
            if (resId != 0) {
                return activity.getResources().getDrawable(resId);
            }
        }
        return null;
    }
}
