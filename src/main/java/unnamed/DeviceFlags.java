package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * Device facts the main screen acts on: phones (smallest width under 600 dp) are held in
 * portrait, and locating is allowed once a location permission is granted.
 */
public class DeviceFlags {
    public static boolean isForcePortrait() {
        Context context = AMapAppGlobal.getApplication();
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isLocateAllowed() {
        Context context = AMapAppGlobal.getApplication();
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
