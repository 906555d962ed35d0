package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import org.json.JSONObject;

/**
 * The navigation page's presenter: uploads the calculated route (RouteCalcCallback retries a
 * failed upload once after the retry delay, keeping the route in PendingRouteStore meanwhile) and
 * hands the upload result to the script's callback. For the page's custom views
 * (NaviCustomViewProvider) it gives the script page's context (their images) and the order, keeps
 * the voice-broadcast mode chosen on the page as the app's "playsound" setting, and knows whether
 * the navigation view is shown.
 */
public class NaviPresenter {
    public static final long RETRY_DELAY_MS = 5000L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public long retryDelay = RETRY_DELAY_MS;
    public JsFunctionCallback routeUploadCallback;
    public IAjxContext ajxContext;
    public String orderId;
    public boolean naviViewShown;

    public NaviPresenter() {
    }

    public NaviPresenter(IAjxContext ajxContext, String orderId) {
        this.ajxContext = ajxContext;
        this.orderId = orderId;
    }

    public IAjxContext getAjxContext() {
        return ajxContext;
    }

    public String getOrderId() {
        return orderId;
    }

    public void onCreateNaviView() {
        naviViewShown = true;
    }

    public void onExitNavi() {
        naviViewShown = false;
    }

    public void setBroadcastMode(int mode) {
        SettingsHelper.getInstance().getPreferences().putString("playsound", String.valueOf(mode));
    }

    /**
     * The page is gone: the script's callback is dropped; a pending upload retry still runs.
     */
    public void release() {
        routeUploadCallback = null;
    }

    public void setRouteUploadCallback(JsFunctionCallback callback) {
        routeUploadCallback = callback;
    }

    public void uploadRoute(JSONObject route) {
        RouteUploader.upload("open_sdk_route", "navipath", route, new RouteCalcCallback(this, route, true));
    }

    public static Handler getHandler(NaviPresenter presenter) {
        return presenter.handler;
    }

    public static long getRetryDelay(NaviPresenter presenter) {
        return presenter.retryDelay;
    }

    /**
     * The script gets whether the upload succeeded and the server's answer.
     */
    public static void onRouteUploadResult(NaviPresenter presenter, boolean success, String response, JSONObject route) {
        if (presenter.routeUploadCallback != null) {
            presenter.routeUploadCallback.callback(success, response);
        }
    }
}
