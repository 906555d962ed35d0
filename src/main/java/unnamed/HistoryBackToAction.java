package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ajx.history.backTo: the script's page goes back to the page named by "page" (a page URL, whose
 * path is taken, or the page's url) and "pageId", closing the pages above it.
 */
public class HistoryBackToAction extends JsAction {
    @Override
    public void handleAction(JSONObject data, JsActionRequest request) throws JSONException {
        JavaScriptMethods methods = getJavaScriptMethods();
        Object host = methods.getJsActionContext().getHost();
        String page = data.optString("page");
        String url = PageUrlUtil.isPageUrl(page) ? PageBackHelper.extractPath(page) : page;
        String pageId = data.optString("pageId");
        boolean done = host instanceof ActivityKey && PageBackHelper.backTo((ActivityKey) host, url, null, null,
                (name, key) -> PageBackHelper.matchesPage(key, pageId, name));

        JSONObject response = new JSONObject();
        response.put("_action", request.action);
        response.put("success", done ? 1 : 0);
        methods.callJs(request.callbackId, response.toString());
    }
}
