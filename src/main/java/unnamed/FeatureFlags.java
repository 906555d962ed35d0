package unnamed;

/**
 * The main screen's map-less mode: with the config switch "hideSctxView" on, the map view starts
 * hidden.
 */
public class FeatureFlags {
    public static boolean isEnabled() {
        return ServiceLocator.get(ConfigService.class).getBoolean("hideSctxView", false);
    }
}
