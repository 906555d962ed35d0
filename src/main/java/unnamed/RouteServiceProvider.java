/*
 * Router-registered singleton exposed as ItemQuery and ComponentListener; on app creation it runs
 * app initialisation and registers component classes, and query delegates to the application's
 * ItemRepository.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.List;

@RouterService(interfaces = {ItemQuery.class, ComponentListener.class}, singleton = true, priority = 500)
public class RouteServiceProvider extends BaseRouterService implements ItemQuery {

    @Override
    public void onAppCreate(AppEnvironment env) {
        super.onAppCreate(env);
        AppInitializer.init(env.getApplication());
        ComponentRegistry.registerClasses();
    }

    @Override
    public List<ItemInfo> query(String name) {
        return ItemRepository.getInstance(mAppContext.getApplication()).query(name);
    }
}
