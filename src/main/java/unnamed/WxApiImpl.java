package unnamed;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WxApi over the WeChat OpenSDK: the API is made for the app id and registers it with WeChat.
 * Supported means the installed WeChat gives at least the SDK's lowest supported API level.
 */
public class WxApiImpl implements WxApi {
    public final IWXAPI api;

    public WxApiImpl(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    @Override
    public boolean sendReq(BaseReq req) {
        return api.sendReq(req);
    }

    @Override
    public boolean isSupported() {
        return api.getWXAppSupportAPI() >= Build.MIN_SDK_INT;
    }

    @Override
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }
}
