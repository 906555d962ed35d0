package unnamed;

/**
 * Gives the shared resolver of a service module.
 */
public class ServiceImplLoader {

    public static ImplResolver of(Class<? extends ImplResolver> module) {
        try {
            return SingletonPool.getInstance(module, null);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + module, e);
        }
    }
}
