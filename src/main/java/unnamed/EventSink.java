/*
 * Relays each event to the single listener set via setListener; events are dropped while it is
 * null.
 */
package unnamed;

public class EventSink {

    public EventListener listener;

    public void onEvent(String category, String event, long hashCode) {
        if (listener != null) {
            listener.onEvent(category, event, hashCode);
        }
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }
}
