/*
 * Passes category, name and data straight to EventTracker.trackEvent.
 */
package unnamed;

/**
 * Same tracking as EventTracker.
 */
public class EventLogger {

    public static void log(String category, String name, String data) {
        EventTracker.trackEvent(category, name, data);
    }
}
