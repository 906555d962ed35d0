package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native action the page's script calls by name (registered in JsActionRegistry): it gets the
 * request's JSON and answers, where it answers, through the JavaScriptMethods that called it.
 */
public abstract class JsAction {
    public JavaScriptMethods javaScriptMethods;

    public JavaScriptMethods getJavaScriptMethods() {
        return javaScriptMethods;
    }

    public abstract void handleAction(JSONObject data, JsActionRequest request) throws JSONException;
}
