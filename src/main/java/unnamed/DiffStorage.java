/*
 * Wraps one private SharedPreferences file in typed getters and setters. Each key is a fixed
 * prefix plus the caller's type, name or key, so values for different types or bundles sit side by
 * side. Every write uses apply, which queues the disk write while a later read in the same process
 * already sees the value. clear wipes every key of the file at once and uses the application
 * context rather than a passed one.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/**
 * The bundle updater's stored state (preferences "ajx_diff"): update statuses by type, the last
 * diff response and its pending group list (to resume), the bundle names, the per-version file
 * tables and the SaaS config.
 */
public class DiffStorage {
    public static final String NAME = "ajx_diff";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void clear() {
        prefs(AMapAppGlobal.getApplication()).edit().clear().apply();
    }

    /** The status last saved for the type; -2 when none was. */
    public static int getStatus(int type, Context context) {
        // The -2 default separates "never saved" from saved statuses. For example, saveStatus(3,
        // ctx, 1) writes status_3, and getStatus(3, ctx) then returns 1, while getStatus(4, ctx)
        // returns -2.
        return prefs(context).getInt("status_" + type, -2);
    }

    public static void saveStatus(int type, Context context, int status) {
        prefs(context).edit().putInt("status_" + type, status).apply();
    }

    /**
     * Has the same effect as saveStatus; both write status_<type>.
     */
    public static void updateState(int type, Context context, int status) {
        saveStatus(type, context, status);
    }

    public static boolean hasSaasResource(Context context) {
        // Any non-empty saved string counts, so an empty string saved through saveSaasConfig reads
        // as no resource.
        return !prefs(context).getString("saas_config", "").isEmpty();
    }

    public static void saveSaasConfig(Context context, String config) {
        prefs(context).edit().putString("saas_config", config).apply();
    }

    public static void saveBundleName(Context context, String name) {
        // Only a true flag under bundle_<name> is stored; saving the same name twice leaves a
        // single key.
        prefs(context).edit().putBoolean("bundle_" + name, true).apply();
    }

    public static void saveDiffList(Context context, String list) {
        prefs(context).edit().putString("diff_list", list).apply();
    }

    public static String readDiffList(Context context) {
        return prefs(context).getString("diff_list", "");
    }

    public static void saveDiffResponse(Context context, String response) {
        prefs(context).edit().putString("diff_response", response).apply();
    }

    public static String readDiffResponse(Context context) {
        return prefs(context).getString("diff_response", "");
    }

    public static void writeVersion(Context context, String key, String json) {
        prefs(context).edit().putString("version_" + key, json).apply();
    }

    public static String readVersion(Context context, String key) {
        return prefs(context).getString("version_" + key, "");
    }
}
