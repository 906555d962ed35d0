package unnamed;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.UUID;

/**
 * The app's DeviceIdProvider: adiu is made once per install at random and kept in the app's
 * preferences, diu is the device's Android id, the diu token is the analytics device id.
 */
@RouterService(interfaces = {DeviceIdProvider.class}, singleton = true)
public class DeviceIdService implements DeviceIdProvider {
    public static final String KEY_ADIU = "adiu";

    @Override
    public synchronized String getAdiu() {
        PreferenceStore store = ServiceLocator.get(StringKeyedLookup.class)
                .get(ConfigKey.SharedPreferences.toString());
        String adiu = store.getString(KEY_ADIU, "");
        if (TextUtils.isEmpty(adiu)) {
            adiu = UUID.randomUUID().toString().replace("-", "");
            store.putString(KEY_ADIU, adiu);
        }
        return adiu;
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getDiu() {
        String id = Settings.Secure.getString(AMapAppGlobal.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @Override
    public String getDiuToken() {
        return UTDevice.getUtdid(AMapAppGlobal.getApplication());
    }
}
