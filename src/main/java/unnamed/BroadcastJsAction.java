/*
 * Relays a JS broadcast. It reads a key and a value array from the request data and logs a
 * statistics event. It then broadcasts the array's elements as arguments through AjxMessageHub
 * under that key.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于在各个ajx页面之间通信, 不需要触发JS端callback
 * */
public class BroadcastJsAction extends JsAction {
    @Override
    public void handleAction(JSONObject data, JsActionRequest request) throws JSONException {
        if (getJavaScriptMethods() == null) {
            return;
        }
        String key = data.optString("key");
        JSONArray value = data.optJSONArray("value");

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "SendBroadcastAction");
        paramMap.put("key", key);
        paramMap.put("param", data.toString());
        // The event is tracked with the full request data even when the key is empty and nothing
        // is broadcast.
        StatisticsTracker.track("native", "jsAction", paramMap);

        Object[] args = null;
        // Without a value array, args stays null and null is broadcast. Otherwise each element
        // keeps its parsed JSON type; for example, [1,"a"] gives an Integer and a String.
        if (value != null) {
            args = new Object[value.length()];
            for (int i = 0; i < value.length(); ++i) {
                Object obj = value.get(i);
                args[i] = obj;
            }
        }
        if (!TextUtils.isEmpty(key)) {
            AjxMessageHub.getInstance().broadcast(key, args);
        }
    }
}
