/*
 * Passes every ShareHandler call unchanged to a DingTalkShareActivity it creates for itself, and
 * returns that object's results.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public class ShareDelegate implements ShareHandler {
    /**
     * Created with each ShareDelegate and never replaced, so all share state is held in this one
     * object.
     */
    public final ShareHandler delegate = new DingTalkShareActivity();

    @Override
    public void finish(Activity activity) {
        this.delegate.finish(activity);
    }

    @Override
    public boolean isAppInstalled() {
        return this.delegate.isAppInstalled();
    }

    @Override
    public boolean isSupported() {
        return this.delegate.isSupported();
    }

    @Override
    public void onBackPressed(Activity activity) {
        this.delegate.onBackPressed(activity);
    }

    @Override
    public void onCreate(Bundle bundle, Activity activity, ActivityCallback2 shareEventListener) {
        // The listener is handed on as given; events reach it only through the inner handler.
        this.delegate.onCreate(bundle, activity, shareEventListener);
    }

    @Override
    public void onRequest(Activity activity) {
        this.delegate.onRequest(activity);
    }

    @Override
    public void registerApp(Context context, String appId, boolean enabled) {
        this.delegate.registerApp(context, appId, enabled);
    }

    @Override
    public boolean sendReq(BaseReq baseReq, ShareCallback shareResponseCallback) {
        return this.delegate.sendReq(baseReq, shareResponseCallback);
    }
}
