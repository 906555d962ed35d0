package unnamed;

/**
 * Update and effect events: log lines through Log3, reports through EventTracker.
 */
public class EventReporter {

    public static void log(String tag, String msg) {
        Log3.info(tag, msg);
    }

    public static void report(String name, String data) {
        EventTracker.trackEvent("native", name, data);
    }
}
