package unnamed;

import java.util.List;

/**
 * The RouteFilter classes registered for each event action (EventDispatcher makes one filter of
 * each class, by its no-argument constructor).
 */
public interface RouteRegistry {
    List<Class<?>> getFilterClasses(String action);
}
