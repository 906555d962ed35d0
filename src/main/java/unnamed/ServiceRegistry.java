/*
 * Finds service implementations in two independent ways. Static register calls fill a table of
 * implementations per interface and key, which lookup and lookupAll read in priority order to
 * create shared or fresh instances. getService on the shared instance instead asks
 * ServiceImplLoader for the class behind a Service type, creates it with its no-argument
 * constructor, and caches it only when the requested type extends ISingletonService.
 */
package unnamed;

import com.autonavi.common.ISingletonService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistry {
    /**
     * Keyed by the requested type, not the implementation class; holds only ISingletonService
     * types.
     */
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
     * What the app's registrars registered: per interface, the implementations by key.
     */
    public static final Map<Class<?>, Map<String, Registration>> registrations = new HashMap<>();

    public static class Registration {
        public final String key;
        public final Class<?> implClass;
        public final int priority;
        public final boolean singleton;

        public Registration(String key, Class<?> implClass, int priority, boolean singleton) {
            this.key = key;
            this.implClass = implClass;
            this.priority = priority;
            this.singleton = singleton;
        }
    }

    /**
     * Registers implClass under iface. A second registration with the same key for the same
     * interface replaces the first.
     */
    public static synchronized void register(Class<?> iface, String key, Class<?> implClass, int priority, boolean singleton) {
        Map<String, Registration> byKey = registrations.get(iface);
        if (byKey == null) {
            // LinkedHashMap keeps first-insertion order, which the stable sort uses to break
            // priority ties; replacing a key keeps that key's original place.
            byKey = new LinkedHashMap<>();
            registrations.put(iface, byKey);
        }
        byKey.put(key, new Registration(key, implClass, priority, singleton));
    }

    /**
     * The registrations of iface, highest priority first; equal priorities keep registration
     * order.
     */
    public static synchronized List<Registration> getRegistrations(Class<?> iface) {
        Map<String, Registration> byKey = registrations.get(iface);
        if (byKey == null) {
            return new ArrayList<>();
        }
        // Copied under the lock so that sorting and the caller's use of the list never touch the
        // shared map.
        List<Registration> list = new ArrayList<>(byKey.values());
        // Comparing b before a gives descending order: priorities 1, 5, 5 registered as A, B, C
        // come out as B, C, A.
        Collections.sort(list, (a, b) -> Integer.compare(b.priority, a.priority));
        return list;
    }

    /**
     * A singleton registration gives the one shared instance of its class (SingletonPool), the
     * others a new instance per call.
     */
    public static <T> T createInstance(Class<T> iface, Registration registration) {
        try {
            Object instance = registration.singleton
                    ? SingletonPool.getInstance(registration.implClass, null)
                    : InstanceFactories.getDefault().create(registration.implClass);
            // A class that does not implement iface fails this cast; the exception is logged and
            // null is returned, as for any other error.
            return iface.cast(instance);
        } catch (Exception e) {
            ErrorLogger.printError(e);
            return null;
        }
    }

    /**
     * The implementation with the highest priority, or null when none is registered.
     */
    public static <T> T lookup(Class<T> iface) {
        List<Registration> list = getRegistrations(iface);
        // If creating the top entry fails, null is returned without trying the next one.
        return list.isEmpty() ? null : createInstance(iface, list.get(0));
    }

    /**
     * Every registered implementation, highest priority first.
     */
    public static <T> List<T> lookupAll(Class<T> iface) {
        List<T> services = new ArrayList<>();
        for (Registration registration : getRegistrations(iface)) {
            T service = createInstance(iface, registration);
            if (service != null) {
                services.add(service);
            }
        }
        return services;
    }

    public synchronized <T extends Service> T getService(Class<T> cls) {
        T service = null;
        if (cls == null) {
            return null;
        }
        // A cached singleton is returned without consulting the loader again.
        if (this.serviceCache.containsKey(cls)) {
            return (T) this.serviceCache.get(cls);
        }
        try {
            Class<?> implClass = ServiceImplLoader.of(ServiceModule.class).findImplementation(cls);
            if (implClass != null) {
                // Needs an accessible no-argument constructor; instantiation and access errors are
                // logged and leave the result null.
                service = (T) ((Service) implClass.newInstance());
                // The singleton test uses the requested type cls, not the implementation class;
                // other types get a new instance on every call.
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
