/*
 * Routes app lifecycle, user and component events to EnvManager and EnvMonitor. The router
 * annotation registers it as a singleton that serves both EnvService and ComponentListener. Each
 * lifecycle override first runs the BaseRouterService version and then forwards the event.
 * Monitoring starts only when the main view is created and the stored config records privacy
 * agreement.
 */
package unnamed;

import android.os.Bundle;

import com.valdevia.router.interfaces.annotation.RouterService;

@RouterService(interfaces = {EnvService.class, ComponentListener.class}, priority = 2600, singleton = true)
public class AppLifecycleService2 extends BaseRouterService implements EnvService {

    @Override
    public void onTrackEvent(String name, int majorVer) {
        EnvManager.getInstance().onTrackEvent(name, majorVer);
    }

    @Override
    public void onUserChanged(String openId) {
        EnvManager.getInstance().onUserChanged(openId);
    }

    @Override
    public void onUserCleared(String openId) {
        EnvManager.getInstance().onUserCleared(openId);
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
        EnvMonitor.onBackground();
    }

    @Override
    public void onAppForeground() {
        super.onAppForeground();
        // On foreground the manager is told before the monitor; on background only the monitor is
        // notified.
        EnvManager.getInstance().onAppForeground();
        EnvMonitor.onForeground();
    }

    @Override
    public void onComponentAction(ComponentListener component, String action, Bundle bundle) {
        super.onComponentAction(component, action, bundle);
        // Only the "onLogin" action is forwarded; every other action reaches just the superclass.
        if ("onLogin".equals(action)) {
            EnvManager.getInstance().onLogin();
        }
    }

    @Override
    public void onMainViewCreate(ActivityHost activity) {
        super.onMainViewCreate(activity);
        // The default of false means a missing key leaves EnvMonitor uninitialised.
        if (mAppContext.getConfig().getBoolean("isAgreePrivacy", false)) {
            EnvMonitor.init(mAppContext);
        }
    }
}
