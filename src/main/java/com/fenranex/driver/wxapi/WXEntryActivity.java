package com.fenranex.driver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ServiceLocator;
import unnamed.WxApiService;
import unnamed.WxEntryCallback;

/**
 * The Activity WeChat starts with its answer (<app package>.wxapi.WXEntryActivity): the intent goes
 * to the app's WxApiService, and the page closes once a request or response has been handled.
 */
public class WXEntryActivity extends Activity implements WxEntryCallback {
    public WxApiService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = ServiceLocator.getService(WxApiService.class);
        service.handleBundle(savedInstanceState, this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        service.handleIntent(intent, this, this);
    }

    @Override
    public void onRequest() {
        service.finish(this);
    }

    @Override
    public void onResponse() {
        service.finish(this);
    }
}
