/*
 * Wraps one private preference file. The get method falls back to the caller's default, while
 * getString, getChannel and getSourceCode return the empty string when a key is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The gateway's stored values (device ids, channel, token, eid, sign key...), kept in a
 * preference file.
 */
public class Storage {
    public static final String NAME = "gateway_storage";
    public final SharedPreferences prefs;

    public Storage(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // apply writes in the background, so put returns at once, and later reads in this process
        // already see the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getChannel() {
        return get("channel", "");
    }

    public String getSourceCode() {
        return get("sourceCode", "");
    }
}
