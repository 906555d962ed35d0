package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes int values in one named SharedPreferences file.
 */
public class SharedPrefHelper {
    public final SharedPreferences prefs;

    public SharedPrefHelper(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int get(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
