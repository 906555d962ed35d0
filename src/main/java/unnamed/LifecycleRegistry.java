/*
 * Static helpers that add listeners to the LifecycleManager singleton and register that singleton
 * for an application's activity lifecycle callbacks. Both ignore null arguments.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Application;

public class LifecycleRegistry {

    @TargetApi(14)
    public static void addLifecycleListener(LifecycleListener listener) {
        if (listener == null) return;
        LifecycleManager.getInstance().addListener(listener);
    }

    @TargetApi(14)
    public static void registerLifecycle(Application application) {
        if (application == null) return;
        application.registerActivityLifecycleCallbacks(LifecycleManager.getInstance());
    }
}
