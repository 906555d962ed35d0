/*
 * Opens the request's url with an ACTION_VIEW intent through the JS action context. It replies to
 * the JS callback with success 1, or with success 0 when parsing the url or starting the activity
 * throws.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生系统打开指定url
 *
 */
public class OpenUrlAction extends JsAction {
    @Override
    public void handleAction(JSONObject data, JsActionRequest request) throws JSONException {
        JavaScriptMethods javaScriptMethods = getJavaScriptMethods();
        if (javaScriptMethods == null) {
            return;
        }

        JsActionContext actionContext = javaScriptMethods.getJsActionContext();
        // Without a usable action context the method returns without replying to the callback.
        if (actionContext == null || !actionContext.isAvailable()) {
            return;
        }

        JSONObject response = new JSONObject();
        response.put("_action", request.action);

        try {
            // A missing url yields an empty string, which is still parsed and passed to
            // startActivity. Any exception from that path is reported as success 0.
            String url = data.optString("url");


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            actionContext.getContext().startActivity(intent);

            response.put("success", 1);
            javaScriptMethods.callJs(request.callbackId, response.toString());
        } catch (Exception e) {
            response.put("success", 0);
            javaScriptMethods.callJs(request.callbackId, response.toString());
        }

    }
}
