package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The location component (ServiceRegistrar2); the location part gives it its behaviour.
 */
@RouterService(interfaces = {LocationProvider.class, ComponentListener.class}, priority = 700, singleton = true)
public class LocationServiceImpl extends BaseRouterService implements LocationProvider {
}
