package unnamed;

import android.app.Activity;

/**
 * Activity events; implementations override only those they need.
 */
public interface ActivityCallback {
    default void onActivityCreated(Activity activity) {
    }

    default void onActivityStopped(Activity activity) {
    }
}
