package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's action provider: a name-to-class table. Registering a name again replaces its class.
 */
public class DefaultActionProvider implements ActionProvider {
    public final Map<String, Class<?>> classes = new ConcurrentHashMap<>();

    @Override
    public void register(String name, Class<?> cls) {
        if (name == null || cls == null) {
            return;
        }
        classes.put(name, cls);
    }

    @Override
    public Class<?> findClass(String name) {
        return name == null ? null : classes.get(name);
    }
}
