package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The diff side's stored state (preferences "ajx_diff_state"): the last diff config and the
 * groups still to run, to resume them.
 */
public class DiffStateStore {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ajx_diff_state", Context.MODE_PRIVATE);
    }

    public static String readGroups(Context context) {
        return prefs(context).getString("groups", "");
    }

    public static void saveGroups(Context context, String groups) {
        prefs(context).edit().putString("groups", groups).apply();
    }

    public static String readConfig(Context context) {
        return prefs(context).getString("config", "");
    }

    public static void saveConfig(Context context, String config) {
        prefs(context).edit().putString("config", config).apply();
    }
}
