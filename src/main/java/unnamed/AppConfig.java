package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's configuration, parsed from the JSON of the "app_config" asset. Missing keys give
 * null strings, a colour of 0 and the caller's defaults.
 */
public class AppConfig {
    public final JSONObject values;

    public AppConfig(JSONObject values) {
        this.values = values;
    }

    /**
     * Empty or unreadable text gives a config without values.
     */
    public static AppConfig parse(String text) {
        JSONObject values = new JSONObject();
        if (!TextUtils.isEmpty(text)) {
            try {
                values = new JSONObject(text);
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
        }
        return new AppConfig(values);
    }

    public String getString(String key) {
        return values.optString(key, null);
    }

    public String getValue(String key, String defaultValue) {
        return values.has(key) ? values.optString(key, defaultValue) : defaultValue;
    }

    /**
     * A value the app sets while it runs (such as "isAppInForeground"), read with getValue.
     */
    public void putValue(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return values.optBoolean(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public boolean isDebug() {
        return getBoolean("debug", false);
    }

    /**
     * A "#RRGGBB" or "#AARRGGBB" value; 0 when the key is missing or not a colour.
     */
    public int getColor(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            ErrorLogger.logError(e);
            return 0;
        }
    }

    /**
     * The host configured under key in "hosts".
     */
    public String getHostByKey(String key) {
        JSONObject hosts = values.optJSONObject("hosts");
        return hosts == null ? null : hosts.optString(key, null);
    }

    /**
     * Whether multi-cloud host routing may swap the server's domain ("multiCloud", on by default).
     */
    public boolean isEnabled() {
        return getBoolean("multiCloud", true);
    }

    /**
     * The server's base URL.
     */
    public String getSummary() {
        return getString("summary");
    }

    /**
     * The configured "appName", else the application's label.
     */
    public String getAppName(Context context) {
        String name = getString("appName");
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getValue(Application application) {
        return getAppName(application);
    }

    /**
     * The settings the TTS engine reads (this config).
     */
    public AppConfig getSettings() {
        return this;
    }

    /**
     * The TTS volume ("ttsVolume"), null when unset.
     */
    public String getVolume() {
        return getString("ttsVolume");
    }

    /**
     * The app's settings store.
     */
    public PreferenceStore getPrefs() {
        return SettingsHelper.getInstance().getPreferences();
    }

    /**
     * The bridge that hands native events to the script side.
     */
    public ScriptBridge getBridge() {
        return ScriptBridge.INSTANCE;
    }
}
