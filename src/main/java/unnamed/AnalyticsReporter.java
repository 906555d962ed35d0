/*
 * Forwards a report to EventTracker with the JSON as its text; null data is sent as "null".
 */
package unnamed;

import org.json.JSONObject;

/**
 * Same tracking as EventTracker.
 */
public class AnalyticsReporter {

    public static void report(String category, String name, JSONObject data) {
        EventTracker.trackEvent(category, name, String.valueOf(data));
    }
}
