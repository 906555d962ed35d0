package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The app's ConfigService: the values of the current environment's config (the "app_config"
 * asset); a key holding a JSON object or array gives its JSON text.
 */
@RouterService(interfaces = {ConfigService.class}, singleton = true)
public class ConfigServiceImpl implements ConfigService {

    @Override
    public String getString(String key, String defaultValue) {
        return config().getValue(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return config().getBoolean(key, defaultValue);
    }

    public static AppConfig config() {
        return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig();
    }
}
