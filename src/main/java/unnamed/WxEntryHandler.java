/*
 * Lets an entry activity pass incoming intents to a lazily created WeChat API wrapper. Requests go
 * to a WxEntryCallback; responses go to the subclass's onResponse and then to the callback.
 * registerApi must run first: the intent methods do nothing while api is null, and isApiAvailable
 * and isWxInstalled use api directly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class WxEntryHandler {

    public WxApi api;

    public void registerApi(Context context, String appId) {
        // A repeated registration keeps the first wrapper, even if a different context or app id
        // is passed.
        if (api != null) {
            return;
        }
        api = new WxApiImpl(context, appId);
    }

    public abstract void onResponse(BaseResp resp);

    public void handleIntent(Intent intent, WxEntryCallback callback) {
        if (api == null) {
            return;
        }
        api.handleIntent(intent, new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq req) {
                if (callback != null) {
                    callback.onRequest();
                }
            }

            @Override
            public void onResp(BaseResp resp) {
                // The subclass handles the response before the callback is notified.
                onResponse(resp);
                if (callback != null) {
                    callback.onResponse();
                }
            }
        });
    }

    public boolean isApiAvailable() {
        return api.isSupported();
    }

    public void handleActivity(Activity activity) {
        hideKeyboard(activity);
    }

    public void handleCreate(Bundle s, Activity activity, WxEntryCallback callback) {
        handleIntent(activity.getIntent(), callback);
    }

    public void handleNewIntent(Intent intent, Activity activity, WxEntryCallback callback) {
        // The new intent replaces the activity's own so later getIntent calls see it; if handling
        // throws, the activity is finished and the exception does not propagate.
        activity.setIntent(intent);
        try {
            handleIntent(activity.getIntent(), callback);
        } catch (Exception e) {
            finishActivity(activity);
        }
    }

    public final void finishActivity(Activity activity) {
        activity.finish();
    }

    public final void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns without action when there is no input service or no focused view, since hiding
        // the keyboard needs a window token.
        if (inputMethodManager == null) {
            return;
        }
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public boolean isWxInstalled() {
        return api.isWXAppInstalled();
    }
}
