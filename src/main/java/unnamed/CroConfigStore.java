package unnamed;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;

/**
 * Keeps the last order config the host gave the CRO module, in the app's preferences.
 */
public class CroConfigStore {
    private static final CroConfigStore INSTANCE = new CroConfigStore();

    public static CroConfigStore getInstance() {
        return INSTANCE;
    }

    public void saveConfig(String config) {
        AMapAppGlobal.getApplication().getSharedPreferences("cro_config", Context.MODE_PRIVATE).edit().putString("config", config).apply();
    }
}
