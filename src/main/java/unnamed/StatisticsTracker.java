package unnamed;

import android.os.SystemClock;

import java.util.Map;

/**
 * Statistics of the main view: start() marks the start once; each log line carries the
 * milliseconds since then. Events go to EventTracker.
 */
public class StatisticsTracker {
    public static final String TAG = "StatisticsTracker";
    public static long startTime;

    public static synchronized void start() {
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public static void log(String msg, Map<String, String> data) {
        long since = startTime == 0 ? 0 : SystemClock.elapsedRealtime() - startTime;
        Log3.info(TAG, msg + " +" + since + "ms" + (data == null ? "" : " " + EventTracker.toJson(data)));
    }

    public static void logEvent(String type, String message, String tag) {
        EventTracker.trackEvent(type, tag, message);
    }

    public static void track(String category, String name, Map<String, String> data) {
        EventTracker.trackEvent(category, name, data);
    }
}
