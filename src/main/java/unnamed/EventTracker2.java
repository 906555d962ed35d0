package unnamed;

import org.json.JSONObject;

/**
 * Event tracking as a service.
 */
public interface EventTracker2 {
    void trackEvent(String name, String data);

    void report(String name, JSONObject data);
}
