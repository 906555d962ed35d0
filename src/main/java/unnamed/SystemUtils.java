package unnamed;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * Facts about the system the app runs on.
 */
public class SystemUtils {

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Whether the device's location switch is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /**
     * The device's code: its Android ID.
     */
    public static String getDeviceCode(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
