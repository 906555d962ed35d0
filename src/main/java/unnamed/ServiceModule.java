package unnamed;

import java.util.List;

/**
 * The app's service module: finds the registered implementation class of a service interface.
 */
public class ServiceModule implements ImplResolver {

    @Override
    public <T> Class<? extends T> findImplementation(Class<T> proxy) {
        List<ServiceRegistry.Registration> registrations = ServiceRegistry.getRegistrations(proxy);
        if (registrations.isEmpty()) {
            return null;
        }
        return registrations.get(0).implClass.asSubclass(proxy);
    }
}
