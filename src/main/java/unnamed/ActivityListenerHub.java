package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valdevia.global.AMapAppGlobal;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app leaves the screen and comes back, from the Activities'
 * callbacks. The listener's names run against what they are told: onShown when the last started
 * Activity stops (the app goes to the background), onHidden when the first one starts again (it
 * comes back), onDestroyed when an Activity is destroyed; each with that Activity's class.
 */
public class ActivityListenerHub {
    public static final List<ClassLifecycle.Listener> listeners = new CopyOnWriteArrayList<>();
    public static Application registeredWith;
    /** The Activities started since the hub listens (one started earlier is not counted). */
    public static final Set<Activity> started = Collections.newSetFromMap(new IdentityHashMap<>());

    public static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (started.add(activity) && started.size() == 1) {
                for (ClassLifecycle.Listener listener : listeners) {
                    listener.onHidden(activity.getClass());
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started.remove(activity) && started.isEmpty()) {
                for (ClassLifecycle.Listener listener : listeners) {
                    listener.onShown(activity.getClass());
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            started.remove(activity);
            for (ClassLifecycle.Listener listener : listeners) {
                listener.onDestroyed(activity.getClass());
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public static synchronized void addListener(ClassLifecycle.Listener listener) {
        Application application = AMapAppGlobal.getApplication();
        if (application != registeredWith) {
            application.registerActivityLifecycleCallbacks(callbacks);
            registeredWith = application;
            started.clear();
        }
        listeners.add(listener);
    }

    public static void removeListener(ClassLifecycle.Listener listener) {
        listeners.remove(listener);
    }
}
