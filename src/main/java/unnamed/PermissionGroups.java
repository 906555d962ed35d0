package unnamed;

import android.Manifest;
import android.os.Build;

/**
 * The permissions asked for together when one of them is requested: both location permissions,
 * both storage permissions. Null for no permission; empty for a permission the system no longer
 * grants at run time (storage writes from Android 13 on), which callers treat as granted.
 */
public class PermissionGroups {

    public static String[] getPermissions(String permission) {
        if (permission == null) {
            return null;
        }
        switch (permission) {
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[0];
                }
                return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[] {permission};
        }
    }
}
