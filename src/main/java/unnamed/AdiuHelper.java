/*
 * Picks which device identifier to return: either the one from the location provider, or one read
 * locally through AdiuReader. The choice depends on a switch in the cloud config JSON, which is
 * cached in the two static flags.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class AdiuHelper {
    public static boolean replaceNetworkDiu;
    public static boolean flagLoaded;

    // Reads the cloud switch; defaults to replacing when it is missing or unreadable.
    public static boolean loadReplaceNetworkFlag() {
        boolean z = true;
        try {
            String sInfo = ServiceLocator.get(ConfigService.class).getString("ajx_cloud_nativeCloud", "");
            // An empty config returns true without setting flagLoaded, so the config is read again
            // on the next call.
            if (TextUtils.isEmpty(sInfo)) {
                return z;
            } else if (new JSONObject(sInfo).optInt("isReplaceNetworkDiu", 1) == 1) {
                z = true;
            } else {
                z = false;
            }
            try {
                replaceNetworkDiu = z;
                flagLoaded = true;
                return z;
            } catch (Exception e) {
                return z;
            }
        } catch (Exception e2) {
            return z;
        }
    }

    public static String getAdiu(Context context) {
        String adiu = ServiceLocator.get(LocationProvider.class).getAdiu();
        // A cached true skips the config read, but a cached false still rereads the config on
        // every call.
        if ((flagLoaded && replaceNetworkDiu) || loadReplaceNetworkFlag()) {
            return adiu;
        }

        // An empty local value falls back to the provider's value.
        String localDiu = AdiuReader.read(context);
        return !TextUtils.isEmpty(localDiu) ? localDiu : adiu;
    }
}
