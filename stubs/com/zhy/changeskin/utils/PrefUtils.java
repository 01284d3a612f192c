// Stand-in for the changeskin library's preferences: the chosen skin suffix and background image path.
package com.zhy.changeskin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    private static final String PREF_NAME = "skin_pref";
    private static final String KEY_SUFFIX = "skin_suffix";
    private static final String KEY_IMAGE_PATH = "skin_image_path";

    private final SharedPreferences preferences;

    public PrefUtils(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getSuffix() {
        return preferences.getString(KEY_SUFFIX, "");
    }

    public String getImagePath() {
        return preferences.getString(KEY_IMAGE_PATH, "");
    }

    public void putSuffix(String suffix) {
        preferences.edit().putString(KEY_SUFFIX, suffix == null ? "" : suffix).commit();
    }

    public void putImagePath(String path) {
        preferences.edit().putString(KEY_IMAGE_PATH, path == null ? "" : path).commit();
    }
}
