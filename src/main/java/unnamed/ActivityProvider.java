package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The main screen's Activity (NewMapActivity registers itself), for code that needs an Activity
 * or a Context to show things in. getActivity, getCurrentActivity and getContext are the same
 * call; null when none is registered or it is gone.
 */
public class ActivityProvider {
    public static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void register(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    public static Activity getCurrentActivity() {
        return getActivity();
    }

    public static Activity getContext() {
        return getActivity();
    }
}
