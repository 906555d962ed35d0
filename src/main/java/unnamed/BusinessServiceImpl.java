/*
 * A singleton BusinessService with no members, registered with the router at priority 0.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {BusinessService.class}, priority = 0, singleton = true)
public class BusinessServiceImpl implements BusinessService {
}
