package unnamed;

/**
 * The app's settings store (the "SharedPreferences" store of StringKeyedLookup); refresh reads it
 * again.
 */
public class SettingsHelper {
    public static final SettingsHelper INSTANCE = new SettingsHelper();
    public PreferenceStore preferences;

    public static SettingsHelper getInstance() {
        return INSTANCE;
    }

    public synchronized PreferenceStore getPreferences() {
        if (preferences == null) {
            refresh();
        }
        return preferences;
    }

    public synchronized void refresh() {
        preferences = ServiceLocator.get(StringKeyedLookup.class).get(ConfigKey.SharedPreferences.toString());
    }
}
