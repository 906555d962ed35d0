package unnamed;

import org.json.JSONObject;

/**
 * Sends a named event with JSON data to the tracker.
 */
public class EventSender {
    public static void send(String category, String name, JSONObject data) {
        EventTracker.trackEvent(category, name, data == null ? null : data.toString());
    }
}
