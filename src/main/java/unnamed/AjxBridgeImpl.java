package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import org.json.JSONObject;

/**
 * The app's AjxBridge: ids and environment come from the app config, the launch channel and the
 * environment chosen on the device (the "save_mult_cp" store); the server time is the bundle
 * service's.
 */
@RouterService(interfaces = {AjxBridge.class}, singleton = true)
public class AjxBridgeImpl implements AjxBridge {
    public boolean splashVisible;

    public static AppConfig config() {
        return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig();
    }

    public static PreferenceStore envStore() {
        return ServiceLocator.get(StringKeyedLookup.class).get(ConfigKey.save_mult_cp.toString());
    }

    @Override
    public String getEid() {
        return config().getValue("eid", "");
    }

    /** The bundle service's clock, set by the update server's answers; the device clock without it. */
    @Override
    public long getServerTime(boolean fromServer) {
        IAjxBundleService bundles = ServiceLocator.get(IAjxBundleService.class);
        return bundles != null ? bundles.getServerTime(fromServer) : System.currentTimeMillis();
    }

    @Override
    public String getEnvConfig() {
        return new JSONObject(envStore().getAll()).toString();
    }

    @Override
    public boolean isEnvEnabled() {
        return !envStore().getAll().isEmpty();
    }

    @Override
    public String getEnvironmentTagValue() {
        return config().getValue("env", "");
    }

    @Override
    public String getConfigJsonValue() {
        return config().values.toString();
    }

    @Override
    public String getChannel() {
        return AppInfo.getChannel();
    }

    @Override
    public String getProductTagValue() {
        return config().getValue("productTag", "");
    }

    @Override
    public synchronized boolean setSplashVisible(boolean visible) {
        boolean changed = splashVisible != visible;
        splashVisible = visible;
        return changed;
    }

    @Override
    public boolean shouldHideSplash(PageManager pageManager) {
        return pageManager != null && pageManager.getTopPage().getTop() != null;
    }

    @Override
    public synchronized void release() {
        splashVisible = false;
    }
}
