package com.valdevia.business.wing;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.PageManager;

/**
 * Base of the main screen: maps each Android callback to the hook the main screen overrides.
 * The hooks are named against the callbacks they run in: onPause runs onPageVisible, onStop
 * onPageStarted, onDestroy onPageStopped, onStart onPageHidden.
 */
public class WingActivity extends FragmentActivity {
    public PageManager pageManager;

    public void setPageManager(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePage(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onActivityNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onPageHidden();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onMapStateRefreshOverride();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPageVisible();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onPageStarted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onPageStopped();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onActivityResultReceived(requestCode, resultCode, data);
    }

    public void onCreatePage(Bundle savedInstanceState) {
    }

    /**
     * The new intent becomes the Activity's intent.
     */
    public void onActivityNewIntent(Intent intent) {
        setIntent(intent);
    }

    public void onActivityResume() {
    }

    public void onPageVisible() {
    }

    public void onPageStarted() {
    }

    public void onPageStopped() {
    }

    public void onPageHidden() {
    }

    /**
     * When the Activity comes back from being stopped.
     */
    public void onMapStateRefreshOverride() {
    }

    public void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
    }
}
