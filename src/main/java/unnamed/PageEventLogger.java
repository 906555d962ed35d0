package unnamed;

/**
 * Page show/hide events, tracked through EventTracker.
 */
public class PageEventLogger {

    public static void log(String event, String data) {
        EventTracker.trackEvent("native", event, data);
    }
}
