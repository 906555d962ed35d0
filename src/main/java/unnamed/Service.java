package unnamed;

/**
 * Marker of the services that ServiceRegistry.getService resolves.
 */
public interface Service {
}
