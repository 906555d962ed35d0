package unnamed;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's event tracking: each event (a category, a name and its data) is written to
 * android.util.Log under "EventTracker". The other tracking facades and services send their
 * events through it.
 */
public class EventTracker {
    public static final String TAG = "EventTracker";

    public static void trackEvent(String category, String name, String data) {
        Log.i(TAG, category + "/" + name + " " + data);
    }

    public static void trackEvent(String category, String name, Map<String, String> data) {
        trackEvent(category, name, toJson(data));
    }

    public static void trackEventMap(String category, String name, Map<String, String> data) {
        trackEvent(category, name, data);
    }

    public static void track(String category, String name, String data) {
        trackEvent(category, name, data);
    }

    public static void track(String category, String name, Map<String, String> data) {
        trackEvent(category, name, data);
    }

    public static void record(String category, String name, String data) {
        trackEvent(category, name, data);
    }

    public static String toJson(Map<String, String> data) {
        return data == null ? "{}" : new JSONObject(data).toString();
    }
}
