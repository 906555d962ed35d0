/*
 * One shared instance receives the Application's Activity callbacks and forwards start, resume,
 * pause, stop and destroy to every added listener. Create and save-state are ignored. Listeners
 * are not told which Activity changed, so with several Activities, each transition of any of them
 * reaches every listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide Activity lifecycle (LifecycleRegistry hooks it on the Application), handed to its
 * listeners as it happens to any Activity.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {
    public static final LifecycleManager INSTANCE = new LifecycleManager();

    /**
     * Copy-on-write, so a listener added during a dispatch does not disturb that loop. The loop
     * goes on over the list as it was when it began.
     */
    public final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public void addListener(LifecycleListener listener) {
        // A listener already present by equals is not added again, so adding it twice still
        // delivers each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityDestroy();
        }
    }
}
