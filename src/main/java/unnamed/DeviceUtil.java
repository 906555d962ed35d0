/*
 * Offers each device id as a separate lookup. The first two go through the DeviceIdProvider that
 * ServiceLocator returns, and yield null when none is found. The third reads the Android ID
 * setting directly, and the network lookup delegates to NetworkUtils.
 */
package unnamed;

import android.content.Context;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Device ids for the WebSocket connect URL, first found wins: diu, adiu, Android ID; and the
 * active network.
 */
public class DeviceUtil {
    public static String getPrimaryDeviceId(Context context) {
        DeviceIdProvider provider = ServiceLocator.getService(DeviceIdProvider.class);
        return provider == null ? null : provider.getDiu();
    }

    public static String getSecondaryDeviceId(Context context) {
        DeviceIdProvider provider = ServiceLocator.getService(DeviceIdProvider.class);
        return provider == null ? null : provider.getAdiu();
    }

    public static String getFallbackDeviceId(Context context) {
        // Reads the platform setting itself, so it does not depend on a registered provider.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return NetworkUtils.getActiveNetworkInfo(context);
    }
}
