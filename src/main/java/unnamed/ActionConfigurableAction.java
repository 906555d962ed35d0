/*
 * Installs a button configuration on the web view returned by getJavaScriptMethods, taking the
 * button's label and color from the incoming action JSON. A click broadcasts an
 * "h5NavRightButtonClick" message that names the request's action. Nothing is installed when no
 * web view is available.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionConfigurableAction extends JsAction {
    @Override
    public void handleAction(final JSONObject action, final JsActionRequest request)
            throws JSONException {
        final JavaScriptMethods iWebView = getJavaScriptMethods();
        if (iWebView != null) {
            iWebView.setActionConfigurable(new ActionConfigurable() {
                @Override
                public String getButtonText() {
                    // optString returns an empty string when the key is absent, so a missing label
                    // or color never yields null.
                    return action.optString("buttonText");
                }

                @Override
                public String getTextColor() {
                    return action.optString("textColor");
                }

                @Override
                public boolean onClick() {
                    // Without a request there is no action name to broadcast, so the click reports
                    // false.
                    if (request == null) {
                        return false;
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("_action", request.action);
                        AjxMessageHub.getInstance().broadcast("h5NavRightButtonClick", result.toString());
                    } catch (JSONException e) {
                        Logger2.logError(e);
                        return false;
                    }
                    return true;
                }
            });
        }
    }
}
