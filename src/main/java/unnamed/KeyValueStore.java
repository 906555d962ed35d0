/*
 * Wraps the SharedPreferences it is given. Each put or remove of a single key is its own edit,
 * committed synchronously, and getAll reads every stored entry.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * A string store over preferences (EnvManager's security store).
 */
public class KeyValueStore {
    private final SharedPreferences preferences;

    public KeyValueStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
