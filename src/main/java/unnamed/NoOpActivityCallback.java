/*
 * Implements `ActivityCallback` with an `onActivityCreated` that does nothing.
 */
package unnamed;

import android.app.Activity;

public final class NoOpActivityCallback implements ActivityCallback {
    @Override
    public void onActivityCreated(Activity activity) {
    }
}
