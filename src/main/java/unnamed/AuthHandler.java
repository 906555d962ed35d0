/*
 * Starts authorization for a URL from an Activity, either normally or silently, and passes along a
 * Callback2.
 */
package unnamed;

import android.app.Activity;

public interface AuthHandler {
    void authorize(Activity activity, String url, Callback2 callback);

    void authorizeSilently(Activity activity, String url, Callback2 callback);
}
