package unnamed;

/**
 * Names of the app's preference stores (StringKeyedLookup.get(key.toString())).
 */
public enum ConfigKey {
    SharedPreferences,
    save_mult_cp,
    NativeTinkerUpdate,
    LOCAL_HOST
}
