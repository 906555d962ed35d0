/*
 * Serializes the "body" object of a JS action and writes it to the LogService obtained from
 * ServiceLocator. Nothing happens when the action, the web view or the body is missing.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class LogBodyAction extends JsAction {

    @Override
    public void handleAction(JSONObject action, JsActionRequest request) {
        JavaScriptMethods iWebView = getJavaScriptMethods();
        if (action == null || iWebView == null) {
            return;
        }

        JSONObject body = action.optJSONObject("body");
        if (body != null) {
            ServiceLocator.get(LogService.class).writeLog(body.toString());
        }
    }
}
