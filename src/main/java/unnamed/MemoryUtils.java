/*
 * Makes the same query as MemoryCollector.getSystemMemoryInfo, except that a RuntimeException is
 * swallowed without logging.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The system's memory figures, null when they can't be read.
 */
public class MemoryUtils {
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
