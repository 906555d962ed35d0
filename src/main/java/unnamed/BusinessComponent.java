package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The business component registered by ServiceRegistrar2.
 */
@RouterService(interfaces = {ComponentListener.class}, priority = 150, singleton = true)
public class BusinessComponent extends BaseRouterService {
}
