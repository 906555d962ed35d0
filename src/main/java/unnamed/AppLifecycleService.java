/*
 * Router-registered singleton that, on each foreground or background switch, first updates the
 * inherited isAppInForeground flag and then passes the same switch on to the IM service's holder.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {AppLifecycleService.class, ComponentListener.class}, singleton = true, priority = 2400)
public class AppLifecycleService extends BaseRouterService {

    @Override
    public void onAppForeground() {
        isAppInForeground = true;
        IMService.getInstance().getAimServiceHolder().onForeground();
    }

    @Override
    public void onAppBackground() {
        isAppInForeground = false;
        IMService.getInstance().getAimServiceHolder().onBackground();
    }
}
