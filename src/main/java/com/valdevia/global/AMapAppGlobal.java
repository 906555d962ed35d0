package com.valdevia.global;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.valdevia.activity.NewMapActivity;

import java.lang.ref.WeakReference;

/**
 * Process-wide access to the application (set by the Application at start), the Activity last
 * set as the top one, the main screen, and a handler on the main thread.
 */
public class AMapAppGlobal {
    public static Application application;
    public static WeakReference<Activity> topActivity = new WeakReference<>(null);
    public static Handler mainHandler;
    public static WeakReference<NewMapActivity> newMapActivity = new WeakReference<>(null);

    public static void setApplication(Application application) {
        AMapAppGlobal.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * The main screen, set when it is created; null before that or once it is gone.
     */
    public static void setNewMapActivity(NewMapActivity activity) {
        newMapActivity = new WeakReference<>(activity);
    }

    public static NewMapActivity getNewMapActivity() {
        return newMapActivity.get();
    }

    /**
     * A handler on the main looper, for posting work to the main thread.
     */
    public static synchronized Handler getMainLooper() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
