/*
 * Hands the launcher's creation, back key and destruction to the AppDispatcher, and registers the
 * Activity in AMapAppGlobal.
 */
package com.valdevia.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valdevia.global.AMapAppGlobal;

import unnamed.AppDispatcher;
import unnamed.ServiceLocator;

/**
 * The launcher: the component bus builds the splash screen and its components take it from
 * there.
 */
public class SplashActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // This is set when the base context is attached, before onCreate and the dispatcher call.
        AMapAppGlobal.setActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatcher().onSplashCreate(this, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // If the dispatcher returns true, it has taken the back key. If it returns false, the
        // default back handling runs.
        if (!dispatcher().onSplashBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The dispatcher is told before the Activity's own teardown.
        dispatcher().onSplashDestroy();
        super.onDestroy();
    }

    public static AppDispatcher dispatcher() {
        return ServiceLocator.get(AppDispatcher.class);
    }
}
