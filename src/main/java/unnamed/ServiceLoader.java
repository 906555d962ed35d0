package unnamed;

/**
 * The services registered for an interface (through ServiceLocator). find asks them, highest
 * priority first, for the page class of a page action (PageResolver).
 */
public final class ServiceLoader<T> {
    public final Class<T> iface;

    public ServiceLoader(Class<T> iface) {
        this.iface = iface;
    }

    public static <T> ServiceLoader<T> load(Class<T> iface) {
        return new ServiceLoader<>(iface);
    }

    public static <T> T getService(Class<T> iface) {
        return ServiceLocator.getService(iface);
    }

    public Class<?> find(String name) {
        for (T service : ServiceLocator.getAll(iface)) {
            if (service instanceof PageResolver) {
                Class<?> cls = ((PageResolver) service).resolvePage(name);
                if (cls != null) {
                    return cls;
                }
            }
        }
        return null;
    }
}
