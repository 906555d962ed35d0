package unnamed;

import android.content.ComponentCallbacks2;

import com.valdevia.global.AMapAppGlobal;

/**
 * Frees memory the app's start used: once the first AJX page shows (the splash is gone), the
 * app and its components are told to trim what the hidden start screen held. Once per time the
 * main screen comes back (restore).
 */
public class ResourceCleaner {
    public static boolean cleaned;

    public static void cleanup() {
        if (cleaned) {
            return;
        }
        cleaned = true;
        AMapAppGlobal.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    public static void restore() {
        cleaned = false;
    }
}
