package unnamed;

/**
 * Hears the Sophon collector's events: with a time or code (EventSink, the data centre's events and
 * texts) and without (EventTracker3's tracking points, the data centre's results).
 */
public interface EventListener {
    void onEvent(String category, String event, long value);

    void onEvent(String name, String msg);
}
