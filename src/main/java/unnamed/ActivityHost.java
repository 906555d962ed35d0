package unnamed;

import android.app.Activity;

/**
 * The Activity a component is shown in (the splash screen or the main view).
 */
public interface ActivityHost {
    Activity getActivity();
}
