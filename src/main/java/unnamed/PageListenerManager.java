/*
 * Keeps listeners per page in two static maps: cover listeners here and lifecycle listeners in the
 * map from ItemRepository.getListeners. The notify methods look up the page's listener and call
 * it, and do nothing for a page without one.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Listeners kept per page: cover listeners here, lifecycle listeners in ItemRepository's map,
 * which LifecycleDispatcher reads. The page stack (DefaultFragment) tells them.
 */
public class PageListenerManager {
    /**
     * Nothing here synchronizes access to this HashMap.
     */
    public static final Map<ListenerKey, PageCoverListener> coverListeners = new HashMap<>();

    public static void addCoverListener(ListenerKey page, PageCoverListener listener) {
        // A second add for the same page replaces the earlier listener.
        coverListeners.put(page, listener);
    }

    public static void removeCoverListener(ListenerKey page) {
        coverListeners.remove(page);
    }

    public static void addLifecycleListener(ListenerKey page, PageLifecycleListener listener) {
        ItemRepository.getListeners().put(page, listener);
    }

    public static void removeLifecycleListener(ListenerKey page) {
        ItemRepository.getListeners().remove(page);
    }

    /**
     * Clears both maps for the page, so that neither map keeps its listeners after the page goes.
     */
    public static void remove(ListenerKey page) {
        removeCoverListener(page);
        removeLifecycleListener(page);
    }

    public static void notifyCovered(ListenerKey page) {
        PageCoverListener listener = coverListeners.get(page);
        if (listener != null) {
            listener.onCovered();
        }
    }

    public static void notifyUncovered(ListenerKey page) {
        PageCoverListener listener = coverListeners.get(page);
        if (listener != null) {
            listener.onUncovered();
        }
    }

    public static void notifyPageShow(ListenerKey page) {
        LifecycleListener listener = ItemRepository.getListeners().get(page);
        // The shared map also holds plain LifecycleListeners, which get no show call.
        if (listener instanceof PageLifecycleListener) {
            ((PageLifecycleListener) listener).onPageShow();
        }
    }

    public static void notifyPageHide(ListenerKey page) {
        LifecycleListener listener = ItemRepository.getListeners().get(page);
        // As in notifyPageShow, only a PageLifecycleListener is told that the page hides.
        if (listener instanceof PageLifecycleListener) {
            ((PageLifecycleListener) listener).onPageHide();
        }
    }
}
