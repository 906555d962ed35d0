package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The privacy component (ComponentRegistrar). It has no behaviour of its own yet beyond the base
 * component; the privacy part gives it its events.
 */
@RouterService(interfaces = {ComponentListener.class}, priority = 200, singleton = true)
public class PrivacyComponentImpl extends BaseRouterService {
}
