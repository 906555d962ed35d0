package unnamed;

/**
 * The location service that callers look up (ServiceRegistrar2 registers LocationServiceImpl);
 * the location part gives it its members.
 */
public interface LocationProvider {
}
