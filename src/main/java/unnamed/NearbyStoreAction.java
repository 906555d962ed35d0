/*
 * Answers the JS request on its callbackId with a fixed featrueList whose nearbyStore flag is 1,
 * echoing the request action under _action.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;

/**
 *
 * 附近页
 * */
public class NearbyStoreAction extends JsAction {
    @Override
    public void handleAction(JSONObject data, JsActionRequest request) {
        JavaScriptMethods javaScriptMethods = getJavaScriptMethods();
        if (javaScriptMethods == null) {
            return;
        }

        try {
            JSONObject resultData = new JSONObject();
            resultData.put("_action", request.action);
            JSONObject nearbyStore = new JSONObject();
            nearbyStore.put("nearbyStore", 1);
            resultData.put("featrueList", nearbyStore);
            javaScriptMethods.callJs(request.callbackId, resultData.toString());
        } catch (Exception e) {
            Log2.log(e);
        }
    }
}
