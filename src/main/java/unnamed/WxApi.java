package unnamed;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The app's WeChat API: the intents WeChat sends back, requests to WeChat, install and support.
 */
public interface WxApi {
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);

    boolean isSupported();

    boolean isWXAppInstalled();
}
