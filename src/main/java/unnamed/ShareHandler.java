package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

/**
 * The DingTalk share: register the app, check install and support, send a request, and drive the
 * callback Activity (DDShareActivity) that DingTalk starts with its answer.
 */
public interface ShareHandler {
    boolean isAppInstalled();

    boolean isSupported();

    void registerApp(Context context, String appId, boolean supportMultiAccount);

    boolean sendReq(BaseReq request, ShareCallback callback);

    void onCreate(Bundle bundle, Activity activity, ActivityCallback2 callback);

    void onBackPressed(Activity activity);

    void finish(Activity activity);

    void onRequest(Activity activity);
}
