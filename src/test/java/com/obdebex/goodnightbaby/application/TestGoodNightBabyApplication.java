/*
 * Gives the test package one signature in the shadow package manager before the real start-up
 * runs, so anything read during super.onCreate finds the package signed.
 */
package com.obdebex.goodnightbaby.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * The host's part of an installed app, which Robolectric leaves out: the package is signed.
 * Robolectric uses this class in place of GoodNightBabyApplication (its "Test" prefix rule).
 */
public class TestGoodNightBabyApplication extends GoodNightBabyApplication {

    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        super.onCreate();
    }
}
