/*
 * Handles a JavaScript request to tint the status bar view of a WebViewPage host with the color in
 * statusBarBgColor. It then calls back into JavaScript with the action name and a success flag.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.minimap.common.R;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置状态栏颜色的Action
 */
public class SetStatusBarColorAction extends JsAction {
    @Override
    public void handleAction(JSONObject params, JsActionRequest request) throws JSONException {
        JavaScriptMethods methods = getJavaScriptMethods();
        // A missing methods object or a detached context ends the request silently, with no
        // callback.
        if (methods == null) {
            return;
        }
        JsActionContext context = methods.getJsActionContext();
        boolean result = false;
        if (context == null || !context.isAttached()) {
            return;
        }
        Object extData = context.getHost();
        // Only ActivityKey hosts get a callback. An empty color returns through the finally block,
        // so it still reports false.
        if (extData instanceof ActivityKey) {
            try {
                String color = params.optString("statusBarBgColor");
                if (TextUtils.isEmpty(color)) {
                    return;
                }
                // Hosts that are not a WebViewPage leave result as false.
                if (extData instanceof WebViewPage) {
                    View v = ((WebViewPage) extData).getContentView().findViewById(R.id.statusBar);
                    // The text is normalized by ColorHelper before Color.parseColor; a bad value
                    // throws, is logged and reports false.
                    v.setBackgroundColor(Color.parseColor(ColorHelper.normalizeColor(color)));
                    result = true;
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                //返回结果
                JSONObject xx = new JSONObject();
                xx.put("_action", request.action);
                xx.put("setStatusBarBgColorSuccess", result);
                methods.callJs(request.callbackId, xx.toString());
            }
        }
    }
}
