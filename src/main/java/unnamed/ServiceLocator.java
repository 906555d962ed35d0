package unnamed;

import java.util.List;

/**
 * The app's service lookup, in front of ServiceRegistry: get, getService and locate are the same
 * call and give the highest-priority implementation (null when none is registered); getAll gives
 * every implementation, highest priority first.
 */
public class ServiceLocator {

    public static <T> T get(Class<T> iface) {
        return ServiceRegistry.lookup(iface);
    }

    public static <T> T getService(Class<T> iface) {
        return get(iface);
    }

    public static <T> T locate(Class<T> iface) {
        return get(iface);
    }

    public static <T> List<T> getAll(Class<T> iface) {
        return ServiceRegistry.lookupAll(iface);
    }
}
