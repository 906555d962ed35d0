/*
 * Implements WxApiService by forwarding every call to the WxApiManager singleton and keeps no
 * state of its own. Intents and bundles go to handleNewIntent and handleCreate together with the
 * login callback. Requests and mini-program launches report through a RouteResultListener.
 * registerApp, isWxInstalled and finish pass straight through to the manager.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WxApiHandler implements WxApiService {
    @Override
    public void handleIntent(Intent intent, Activity context, WxEntryCallback loginCallback) {
        WxApiManager.getInstance().handleNewIntent(intent, context, loginCallback);
    }

    @Override
    public boolean sendReq(BaseReq req, RouteResultListener resultListener) {
        return WxApiManager.getInstance().sendReq(req, resultListener);
    }

    @Override
    public void handleBundle(Bundle bundle, Activity context, WxEntryCallback loginCallback) {
        WxApiManager.getInstance().handleCreate(bundle, context, loginCallback);
    }

    @Override
    public boolean isWxInstalled() {
        return WxApiManager.getInstance().isWxInstalled();
    }

    @Override
    public boolean isApiSupported() {
        // The interface's isApiSupported maps onto the manager's isApiAvailable.
        return WxApiManager.getInstance().isApiAvailable();
    }

    @Override
    public void finish(Activity activity) {
        WxApiManager.getInstance().finishActivity(activity);
    }

    public void launchMiniProgram(String appId, String path, int miniProgramType, RouteResultListener resultListener) {
        WxApiManager.getInstance().launchMiniProgram(appId, path, miniProgramType, resultListener);
    }

    public void registerApp(Context context, String appId) {
        WxApiManager.getInstance().registerApi(context, appId);
    }
}
