package unnamed;

import com.autonavi.common.ISingletonService;

import java.util.HashMap;

/**
 * Resolves Service implementations through ServiceImplLoader. Only types extending
 * ISingletonService are cached; every other type gets a new instance per call.
 */
public class ServiceRegistry {
    public HashMap<Class<? extends Service>, Object> serviceCache = new HashMap<>();

    public static class Holder {
        public static ServiceRegistry INSTANCE = new ServiceRegistry();

        public static ServiceRegistry getInstance() {
            return INSTANCE;
        }
    }

    public static ServiceRegistry getInstance() {
        return Holder.getInstance();
    }

    public ServiceRegistry() {
    }

    /**
     * Returns null for a null class, for no implementation, or when no-arg instantiation fails;
     * such failures are only logged.
     */
    public <T extends Service> T getService(Class<T> cls) {
        T service = null;
        if (cls == null) {
            return null;
        }
        if (this.serviceCache.containsKey(cls)) {
            return (T) this.serviceCache.get(cls);
        }
        try {
            Class<?> implClass = ServiceImplLoader.of(ServiceModule.class).findImplementation(cls);
            if (implClass != null) {
                service = (T) ((Service) implClass.newInstance());
                if (ISingletonService.class.isAssignableFrom(cls)) {
                    this.serviceCache.put(cls, service);
                }
            }
        } catch (InstantiationException e) {
            ErrorLogger.printError(e);
        } catch (IllegalAccessException e2) {
            ErrorLogger.printError(e2);
        }
        return service;
    }
}
