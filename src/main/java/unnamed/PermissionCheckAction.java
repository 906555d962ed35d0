/*
 * Answers a JS query about one permission. It checks the permission with the PermissionManager
 * from ServiceLocator and calls back with the request's action and the permission name. The name
 * goes under "grantedPermission" only when checkPermission returns 1, and under "rejectPermission"
 * for any other value. No callback is sent when the web view, an available JS action context or
 * the request is missing.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports to JS whether the requested permission is granted.
 */
@Deprecated
public class PermissionCheckAction extends JsAction {

    @Override
    public void handleAction(JSONObject action, final JsActionRequest request) throws JSONException {
        JavaScriptMethods iWebView = getJavaScriptMethods();
        if (iWebView == null) {
            return;
        }
        JsActionContext jsActionContext = iWebView.getJsActionContext();
        if (jsActionContext == null || !jsActionContext.isAvailable()) {
            return;
        }

        if (request == null) {
            return;
        }

        String permission = action.optString("permission");

        JSONObject result = new JSONObject();
        result.put("_action", request.action);
        PermissionManager manager = ServiceLocator.get(PermissionManager.class);
        boolean ret = (1 == manager.checkPermission(permission));

        result.put(ret ? "grantedPermission" : "rejectPermission", permission);
        iWebView.callJs(request.callbackId, result.toString());
    }
}
