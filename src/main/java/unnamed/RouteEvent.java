package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * An event sent through EventDispatcher to the filters registered for its action, with its data.
 * Only an event with an action is valid.
 */
public class RouteEvent {
    public final String action;
    public final Bundle data;

    public RouteEvent(String action, Bundle data) {
        this.action = action;
        this.data = data;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(action);
    }

    public String getAction() {
        return action;
    }
}
