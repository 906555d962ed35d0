/*
 * A singleton holds the application context. isBlocked is true only when the cloud switch is on
 * and the device is rooted. showBlockedDialog shows a message over the given activity, with no
 * buttons, that the user cannot cancel.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.valdevia.activity.NewMapActivity;

/**
 * The app's security check: with the cloud switch on (NewMapActivity.isSecurityCheckEnabled), a
 * rooted device (AppEnvInfo.isDeviceRooted) blocks the app.
 */
public class SecurityChecker {
    public static SecurityChecker instance;

    public final Context context;

    public SecurityChecker(Context context) {
        this.context = context;
    }

    public static synchronized SecurityChecker getInstance(Context context) {
        if (instance == null) {
            instance = new SecurityChecker(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isBlocked() {
        // The switch is tested first, so the root check runs only when the switch is on.
        return NewMapActivity.isSecurityCheckEnabled() && isRiskFound();
    }

    public boolean isRiskFound() {
        return AppEnvInfo.isDeviceRooted();
    }

    public static void showBlockedDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("当前设备存在安全风险，应用无法继续运行")
                .setCancelable(false)
                .show();
    }
}
