/*
 * Sends route events to filters picked by the event's action. The filter list for each action is
 * built once from the classes a RouteRegistry service reports, then cached. dispatch returns true
 * if any filter accepted. A holder class supplies one shared instance.
 */
package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件分发者：分发事件到指定通道
 */
public final class EventDispatcher {

    /**
     * Maps an action to its instantiated filters; only non-empty lists are stored, so an action
     * with no usable filter is resolved again on every dispatch.
     */
    public Map<String, List<RouteFilter>> handlers = null;

    public EventDispatcher() {
        handlers = new HashMap<>();
    }

    public boolean dispatch(RouteEvent event) {

        boolean r = false;

        if ((event != null) && event.isValid()) {

            List<RouteFilter> filters = getHandlers(event.getAction());

            if (filters == null) {
                return false;
            }

            for (RouteFilter filter : filters) {
                SystemClock.currentThreadTimeMillis();
                // The non-short-circuit | lets every filter see the event even after one accepted;
                // results false, true, false give true.
                r = filter.accept(event) | r;
            }
        }

        return r;
    }

    public final List<RouteFilter> getHandlers(String action) {

        List<RouteFilter> handlerList = handlers.get(action);

        if (handlerList == null) {

            RouteRegistry allowed = ServiceLoader.getService(RouteRegistry.class);

            if (allowed == null) {
                return null;
            }

            List<?> handlerClasses = allowed.getFilterClasses(action);

            if (handlerClasses == null) {
                return null;
            }

            handlerList = new ArrayList<>();

            for (Object item : handlerClasses) {
                Class<?> cls = (Class<?>) item;
                // Non-RouteFilter classes are skipped, and a class that fails no-arg instantiation
                // is logged and left out.
                if (RouteFilter.class.isAssignableFrom(cls)) {
                    try {
                        handlerList.add((RouteFilter) cls.newInstance());
                    } catch (IllegalAccessException | InstantiationException e) {
                        ErrorLogger.logException(e);
                    }
                }
            }

            if (handlerList.size() < 1) {
                return null;
            }

            handlers.put(action, handlerList);
        }

        return handlerList;
    }

    public static EventDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static EventDispatcher INSTANCE = new EventDispatcher();
    }
}
