package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's RouteRegistry: filter classes added per action, in the order added; null for an
 * action without filters.
 */
@RouterService(interfaces = {RouteRegistry.class}, singleton = true)
public class RouteFilterRegistry implements RouteRegistry {
    public final Map<String, List<Class<?>>> filters = new ConcurrentHashMap<>();

    public void register(String action, Class<? extends RouteFilter> filterClass) {
        filters.computeIfAbsent(action, key -> new CopyOnWriteArrayList<>()).add(filterClass);
    }

    @Override
    public List<Class<?>> getFilterClasses(String action) {
        List<Class<?>> classes = filters.get(action);
        return classes == null ? null : new ArrayList<>(classes);
    }
}
