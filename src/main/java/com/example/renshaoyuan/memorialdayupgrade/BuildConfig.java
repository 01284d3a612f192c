package com.example.renshaoyuan.memorialdayupgrade;

/**
 * Build constants that an Android Gradle build generates; only the ones the code reads. This build
 * is the "vivo" store flavour (NewMainActivity's float-ad check reads it too), so the
 * googlePlay/facebook-only changes in the settings screen don't apply.
 */
public final class BuildConfig {
    public static final String FLAVOR = "vivo";
}
