/*
 * Callback interface that is given the Activity when it is created and when it is destroyed.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallback2 {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);
}
