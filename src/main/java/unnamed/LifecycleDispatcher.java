/*
 * Sends activity lifecycle events to every listener held in the listener map from ItemRepository:
 * each of the five dispatch methods fetches the map afresh and calls the matching callback on each
 * of its values. Nothing is cached between calls, so listeners added to or removed from the
 * repository take effect on the next dispatch. Callbacks run in the map's iteration order on the
 * calling thread.
 */
package unnamed;

import java.util.Map;

public final class LifecycleDispatcher {
    public void dispatchDestroy() {
        Map<ListenerKey, LifecycleListener> listeners = ItemRepository.getListeners();
        // An empty map skips the loop, while a null map from the repository would throw a
        // NullPointerException here.
        if (listeners.size() > 0) {
            for (Map.Entry<ListenerKey, LifecycleListener> entry : listeners.entrySet()) {
                Object value = entry.getValue();
                // The instanceof test also skips null values, because instanceof is false for
                // null.
                if (value instanceof LifecycleListener) {
                    ((LifecycleListener) value).onActivityDestroy();
                }
            }
        }
    }

    public void dispatchStop() {
        Map<ListenerKey, LifecycleListener> listeners = ItemRepository.getListeners();
        if (listeners.size() > 0) {
            for (Map.Entry<ListenerKey, LifecycleListener> entry : listeners.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof LifecycleListener) {
                    ((LifecycleListener) value).onActivityStop();
                }
            }
        }
    }

    /**
     * Start, resume, pause and stop follow the same pattern as dispatchDestroy and differ only in
     * the callback they invoke.
     */
    public void dispatchStart() {
        Map<ListenerKey, LifecycleListener> listeners = ItemRepository.getListeners();
        if (listeners.size() > 0) {
            for (Map.Entry<ListenerKey, LifecycleListener> entry : listeners.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof LifecycleListener) {
                    ((LifecycleListener) value).onActivityStart();
                }
            }
        }
    }

    public void dispatchResume() {
        Map<ListenerKey, LifecycleListener> listeners = ItemRepository.getListeners();
        if (listeners.size() > 0) {
            for (Map.Entry<ListenerKey, LifecycleListener> entry : listeners.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof LifecycleListener) {
                    ((LifecycleListener) value).onActivityResume();
                }
            }
        }
    }

    public void dispatchPause() {
        Map<ListenerKey, LifecycleListener> listeners = ItemRepository.getListeners();
        if (listeners.size() > 0) {
            for (Map.Entry<ListenerKey, LifecycleListener> entry : listeners.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof LifecycleListener) {
                    ((LifecycleListener) value).onActivityPause();
                }
            }
        }
    }
}
