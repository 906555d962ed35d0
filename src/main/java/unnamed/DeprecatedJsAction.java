/*
 * A deprecated JsAction whose handler ignores every request it receives.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 不推荐使用的接口
 */
@Deprecated
public class DeprecatedJsAction extends JsAction {
    @Override
    public void handleAction(JSONObject params, JsActionRequest request) {

    }
}
