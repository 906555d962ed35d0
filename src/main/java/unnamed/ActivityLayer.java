package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * What the dispatcher hands the components for the splash screen (with its splash layer) and the
 * main view (without one).
 */
public class ActivityLayer implements ActivityHost {
    public final AppEnvironment environment;
    public final Activity activity;
    public final SplashLayer splashLayer;
    public final Bundle savedInstanceState;

    public ActivityLayer(AppEnvironment environment, Activity activity, SplashLayer splashLayer, Bundle savedInstanceState) {
        this.environment = environment;
        this.activity = activity;
        this.splashLayer = splashLayer;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
