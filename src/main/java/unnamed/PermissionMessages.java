package unnamed;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collections;

/**
 * The explanation shown for a permission: the system's description of it, else the app's tip
 * asking to allow it.
 */
public class PermissionMessages {

    public static String getMessage(AppEnvironment env, String permission) {
        PackageManager packageManager = env.getApplication().getPackageManager();
        try {
            CharSequence description = packageManager.getPermissionInfo(permission, 0).loadDescription(packageManager);
            if (!TextUtils.isEmpty(description)) {
                return description.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        return PermissionHelper.buildTipMessage(env, Collections.singletonList(permission));
    }
}
