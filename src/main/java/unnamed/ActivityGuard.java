package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps a second main screen from starting over the first: an Activity started from the
 * launcher that is not the root of its task is a copy (the task is already running), so it is
 * finished and blocked, and its callbacks do nothing.
 */
public class ActivityGuard {
    public final Activity activity;
    public boolean blocked;

    public ActivityGuard(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the Activity has been finished as a copy.
     */
    public boolean isReady() {
        Intent intent = activity.getIntent();
        if (!activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            blocked = true;
            activity.finish();
            return true;
        }
        return false;
    }
}
