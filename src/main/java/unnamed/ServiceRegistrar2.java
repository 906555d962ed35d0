/*
 * Registers four bindings with ServiceRegistry. LocationServiceImpl appears twice, under
 * LocationProvider and under ComponentListener, with 700 both times. BusinessComponent is also
 * registered under ComponentListener, with 150.
 */
package unnamed;

public class ServiceRegistrar2 {
  public static void registerServices() {
    ServiceRegistry.register(LocationProvider.class, "LocationServiceImpl", LocationServiceImpl.class, 700, true);
    ServiceRegistry.register(BusinessService.class, "BusinessServiceImpl", BusinessServiceImpl.class, 0, true);
    ServiceRegistry.register(ComponentListener.class, "BusinessComponent", BusinessComponent.class, 150, true);
    ServiceRegistry.register(ComponentListener.class, "LocationServiceImpl", LocationServiceImpl.class, 700, true);
  }
}
