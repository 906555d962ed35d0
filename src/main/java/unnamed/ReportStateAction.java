/*
 * Replies to a JS state report with the request's action. "result" "0" is added only when the
 * state is 1 or 2, or when it is 0 with a non-empty id. Other cases, such as state 3 or state 0
 * without an id, get a reply without "result", and a missing state reads as 0.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportStateAction extends JsAction {

    @Override
    public void handleAction(JSONObject action, final JsActionRequest request) throws JSONException {
        JavaScriptMethods jsMethod = getJavaScriptMethods();
        if (jsMethod == null) {
            return;
        }

        String id = action.optString("id");
        int state = action.optInt("state");

        JSONObject result = new JSONObject();
        result.put("_action", request.action);

        if ((state == 0 && !TextUtils.isEmpty(id))
                || 1 == state || 2 == state) {
            result.put("result", "0");
        }
        jsMethod.callJs(request.callbackId, result.toString());
    }
}
