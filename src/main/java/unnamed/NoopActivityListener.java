/*
 * Activity callback that ignores activity stops; annotated as needing Android O (API 26) or later.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api= Build.VERSION_CODES.O)
public final class NoopActivityListener implements ActivityCallback {
    @Override
    public void onActivityStopped(Activity activity) {
    }

}
