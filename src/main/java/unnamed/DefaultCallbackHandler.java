/*
 * JavaScript action that records the request's callbackId as the default callback. It does nothing
 * when no JavaScriptMethods is available.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

public class DefaultCallbackHandler extends JsAction {

    @Override
    public void handleAction(JSONObject data, JsActionRequest req) {

        JavaScriptMethods scriptMethods = getJavaScriptMethods();

        if (scriptMethods == null) {
            return;
        }

        scriptMethods.setDefaultCallback(req.callbackId);

    }

}
