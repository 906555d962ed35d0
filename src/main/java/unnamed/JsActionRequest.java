package unnamed;

/**
 * One call of a JS action: the action's name and the id of the script's callback for the answer.
 */
public class JsActionRequest {
    public final String action;
    public final String callbackId;

    public JsActionRequest(String action, String callbackId) {
        this.action = action;
        this.callbackId = callbackId;
    }
}
