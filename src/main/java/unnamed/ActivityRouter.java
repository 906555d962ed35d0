package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens Activities registered by name; gives the current page.
 */
public interface ActivityRouter {
    ActivityKey getActivityKey();

    boolean openMainActivity(Activity activity, Intent intent);
}
