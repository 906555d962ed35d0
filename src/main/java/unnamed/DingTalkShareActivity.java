/*
 * Wraps a share SDK API object so a host activity can register the app, send share requests and
 * handle the result intent. registerApp must run first, because isAppInstalled, isSupported and
 * sendReq use shareApi without a null check. sendReq stores the caller's callback. When onCreate's
 * handler later receives a response, handleResponse reports it to ShareTracker and passes the code
 * and message to that stored callback. closeActivity notifies the tracker before finishing the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DingTalkShareActivity implements ShareHandler {

    public IDDShareApi shareApi;
    public ShareCallback callback;

    @Override
    public boolean isAppInstalled() {
        return shareApi.isDDAppInstalled();
    }

    @Override
    public boolean isSupported() {
        return shareApi.isDDSupportAPI();
    }

    @Override
    public void registerApp(Context context, String id, boolean supportMultiAccount) {
        // Only the first call creates the API. Later calls keep the existing instance even if the
        // context, id or multi-account flag differ.
        if (shareApi != null) {
            return;
        }
        shareApi = DDShareApiFactory.createDDShareApi(context, id, supportMultiAccount);
    }

    @Override
    public boolean sendReq(BaseReq request, ShareCallback callback) {
        // Stored in a field so handleResponse, which runs later from onCreate's handler, can
        // deliver the result. Each call replaces the previous callback.
        this.callback = callback;
        return shareApi.sendReq(request);
    }

    @Override
    public void onCreate(Bundle intent, Activity activity, ActivityCallback2 startMessage) {
        ShareLog.log("DDShareActivity. onCreate");
        try {
            // With no registered API nothing can parse the result intent, so the activity is
            // closed straight away.
            if (shareApi != null) {
                // handleIntent reads the activity's launching intent and dispatches it to onReq or
                // onResp of this handler.
                shareApi.handleIntent(activity.getIntent(), new IDDAPIEventHandler() {

                    @Override
                    public void onReq(BaseReq req) {
                        if (startMessage != null) {
                            startMessage.onActivityCreated(activity);
                        }
                    }

                    @Override
                    public void onResp(BaseResp resp) {
                        handleResponse(resp);
                        if (startMessage != null) {
                            startMessage.onActivityDestroyed(activity);
                        }
                    }
                });
            } else closeActivity(activity);
        } catch (Exception e) {
            // Any failure while handling the intent also closes the activity, so it is not left
            // open with no result.
            ShareLog.log("DDShareActivity. onCreate. error: %s", e.toString(), e);
            closeActivity(activity);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        closeActivity(activity);
    }

    @Override
    public void finish(Activity activity) {
        ShareLog.log("DDShareActivity. finish()");
        // Only hides the soft keyboard and does not call activity.finish itself; closeActivity is
        // the path that finishes the activity.
        hideKeyboard(activity);
    }

    /**
     * The tracker is told the share is over before the activity finishes, whether the close came
     * from back press, a missing API or an error.
     */
    public final void closeActivity(Activity activity) {
        ShareTracker.getInstance().onShareFinished();
        activity.finish();
    }

    @Override
    public void onRequest(Activity activity) {
        ShareLog.log("DDShareActivity. onReq");
    }

    public final void handleResponse(BaseResp resp) {
        int respErrCode = resp.mErrCode;
        ShareLog.log("DDShareActivity. onResp. errCode: %s", respErrCode);
        // error code -2 is not reported to the tracker
        switch (respErrCode) {
            case -2:
                break;
            // Code 0 is reported as 0 and any other code except -2 as -1, both with the same first
            // argument 11 and the SDK's error string.
            case 0: {
                ShareTracker.getInstance().reportResult(11, 0, resp.mErrStr);
                break;
            }
            default:
                ShareTracker.getInstance().reportResult(11, -1, resp.mErrStr);
        }
        // The callback sees every code, including -2, even though the tracker did not.
        if (callback != null) callback.onResult(respErrCode, resp.mErrStr);
    }

    /**
     * Returns quietly when there is no input method service or no focused view, since there is
     * then no window token to hide from.
     */
    public final void hideKeyboard(Activity activity) {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return;
        View v = activity.getCurrentFocus();
        if (v == null) return;
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
