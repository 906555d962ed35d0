package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The WeChat service of the app (ServiceLocator): the entry Activity's intents, requests to
 * WeChat with their result listener, install and support, and closing the entry Activity.
 */
public interface WxApiService {
    void handleIntent(Intent intent, Activity context, WxEntryCallback callback);

    boolean sendReq(BaseReq req, RouteResultListener resultListener);

    void handleBundle(Bundle bundle, Activity context, WxEntryCallback callback);

    boolean isWxInstalled();

    boolean isApiSupported();

    void finish(Activity activity);
}
