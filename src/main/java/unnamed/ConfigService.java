package unnamed;

/**
 * The app's configuration values by key (the cloud switches "ajx_cloud_*" and the like), as
 * strings or booleans, with the caller's default for a missing key.
 */
public interface ConfigService {
    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Callers ask for a string value as getConfigValue too.
     */
    default String getConfigValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }
}
