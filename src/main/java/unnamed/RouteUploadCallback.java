/*
 * Records the outcome of a re-upload started by RouteCalcCallback. On 200 it clears the pending
 * entry when retryUpload is set and logs the response text. On any other code it logs the route
 * JSON. Both cases send one event under the same event name, told apart by the "action" value.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.Map;

public class RouteUploadCallback implements RouteResultListener {
    public final RouteCalcCallback outer;
    public final boolean retryUpload;

    public RouteUploadCallback(RouteCalcCallback outer, boolean retryUpload) {
        this.outer = outer;
        this.retryUpload = retryUpload;
    }

    @Override
    public void onResult(int code, String path, String result) {
        Map<String, String> args = new ArrayMap<>();
        if (code == 200) {
            if (retryUpload) {
                // Uses the outer callback's routeJson string, so the removed key matches the one
                // RouteCalcCallback added.
                PendingRouteStore.getInstance().remove(outer.routeJson.toString());
            }
            args.put("action", "uploadRouteByLog");
            args.put("msg", path);
        } else {
            args.put("action", "uploadRouteFail");
            args.put("routePath", outer.routeJson.toString());
        }
        EventTracker.track("sdk", "sdk_calc_route_upload_fail", args);
    }
}
