/*
 * Handles the result of a route upload. On a non-200 code it optionally stores the route JSON in
 * PendingRouteStore and schedules one re-upload through the presenter's handler after the
 * presenter's retry delay. On 200 it removes the pending entry, reads a result code from the JSON
 * in path, and reports to the presenter. Re-uploads report to a RouteUploadCallback, which only
 * removes the pending entry and tracks the outcome.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class RouteCalcCallback implements RouteResultListener {

    public final NaviPresenter presenter;

    public final JSONObject originalRouteJson;
    /**
     * Starts as the same object as originalRouteJson; the pending-store key and the re-upload both
     * use this field.
     */
    public JSONObject routeJson;

    public final boolean retryUpload;

    public RouteCalcCallback(NaviPresenter presenter, JSONObject routeJson, boolean retryUpload) {
        this.presenter = presenter;
        this.originalRouteJson = routeJson;
        this.retryUpload = retryUpload;

        this.routeJson = routeJson;
    }

    @Override
    public void onResult(int code, String path, String result) {
        if (code != 200) {
            if (retryUpload) {
                PendingRouteStore.getInstance().add(routeJson.toString());
            }

            // The re-upload is scheduled whether or not retryUpload is set; the flag only controls
            // the PendingRouteStore bookkeeping, which is passed on to the retry.
            NaviPresenter.getHandler(presenter).postDelayed(() -> retryUpload(retryUpload), NaviPresenter.getRetryDelay(presenter));
        } else {
            if (retryUpload) {
                PendingRouteStore.getInstance().remove(routeJson.toString());
            }

            // Success defaults to true: an empty path, a parse error, or a missing "code" key all
            // count as success. {"code":1} gives true and {"code":0} gives false.
            boolean success = true;
            try {
                if (!TextUtils.isEmpty(path)) {
                    JSONObject resultJson = new JSONObject(path);
                    int resultCode = resultJson.getInt("code");
                    success = resultCode == 1;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            NaviPresenter.onRouteUploadResult(presenter, success, path, routeJson);
        }
    }

    private void retryUpload(boolean retryUpload) {
        // The retry reports to RouteUploadCallback, which records the outcome and schedules no
        // further attempt.
        RouteUploader.upload("open_sdk_route", "navipath", routeJson, new RouteUploadCallback(this, retryUpload));
    }
}
