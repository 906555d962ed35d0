package com.fenranex.driver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ServiceLocator;
import unnamed.WxApiService;
import unnamed.WxEntryCallback;

/**
 * The Activity WeChat starts with its answer (<app package>.wxapi.WXEntryActivity): the intent goes
 * to the app's WxApiService, and the page closes once it has handed the intent over, handled or
 * dropped (no API registered yet, a bad checksum).
 */
public class WXEntryActivity extends Activity implements WxEntryCallback {
    public WxApiService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = ServiceLocator.getService(WxApiService.class);
        service.handleBundle(savedInstanceState, this, this);
        service.finish(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        service.handleIntent(intent, this, this);
        service.finish(this);
    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onResponse() {
    }
}
