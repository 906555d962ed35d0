/*
 * Checks the core services reached through ServiceLocator and the static helpers: module
 * directories under the external "driver" root, named preference stores, app identity values, and
 * the config read from the app's config asset, including its defaults when parsing fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServicesTest {

    @Test
    public void storageGivesAndCreatesAModuleDirectoryUnderTheConfiguredRoot() {
        // Asking for a module directory creates it when needed.
        File dir = ServiceLocator.get(StorageDirService.class).getDir("logs");
        assertTrue(dir.isDirectory());
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir("driver"), dir.getParentFile());
    }

    @Test
    public void namedStoresKeepAndReturnValues() {
        StringKeyedLookup lookup = ServiceLocator.get(StringKeyedLookup.class);
        // A value put into the store named by ConfigKey.SharedPreferences is what AppInfo reads
        // back.
        lookup.get(ConfigKey.SharedPreferences.toString()).putString("bizVersionCode", "42");
        assertEquals("42", AppInfo.getBizVersionCode());

        PreferenceStore store = lookup.get("yy_sp_ad");
        List<String> changed = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> changed.add(key);
        store.registerOnSharedPreferenceChangeListener(listener);
        store.putInt("count", 3);
        assertEquals(3, lookup.get("yy_sp_ad").getInt("count", 0));
        // After close, clear still empties the store, but changed holds only the key from the put,
        // so the listener hears nothing more.
        store.close();
        store.clear();
        assertFalse(lookup.get("yy_sp_ad").contains("count"));
        assertEquals(1, changed.size());
    }

    @Test
    public void appInfoAnswersFromTheEnvironment() {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), AppInfo.getProcessName());
        assertEquals("ANDH1.0", AppInfo.getSdkVersionName());
        // Two calls give the same utdid.
        assertEquals(AppInfo.getUtdid(), AppInfo.getUtdid());
        // A space is percent-encoded, and the channel "amap" reads back as null.
        AppInfo.setChannel("store one");
        assertEquals("store%20one", AppInfo.getChannel());
        AppInfo.setChannel("amap");
        assertNull(AppInfo.getChannel());
    }

    @Test
    public void theConfigComesFromTheAppConfigAsset() {
        assertEquals("fenranexdriver", AppConfigs.getAppScheme());
        assertEquals(Color.WHITE, AppConfigs.getButtonTextColor());
        assertEquals("Driver", AppConfigs.getAppConfigValue());

        // Text that is not JSON still gives an AppConfig. A missing key returns null, the given
        // default, 0 for a colour, or the given fallback value.
        AppConfig unreadable = AppConfig.parse("not json");
        assertNull(unreadable.getString("appScheme"));
        assertTrue(unreadable.getBoolean("isAgreePrivacy", true));
        assertEquals(0, unreadable.getColor("btnColor"));
        assertEquals("0", unreadable.getValue("isAppInForeground", "0"));
    }
}
