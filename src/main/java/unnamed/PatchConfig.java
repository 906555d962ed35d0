package unnamed;

import java.util.Map;

/**
 * Settings of the hot-patch setup, read by key (for example "versionName").
 */
public class PatchConfig {
    public final Map<String, String> values;

    public PatchConfig(Map<String, String> values) {
        this.values = values;
    }

    public String get(String key) {
        return values.get(key);
    }
}
