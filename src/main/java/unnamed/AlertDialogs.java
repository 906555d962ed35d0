/*
 * Builds a dialog with one button over the app's top Activity, shows it and returns it so the
 * caller can dismiss it later.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.valdevia.global.AMapAppGlobal;

/**
 * Shows a message with one button that closes it, over the top Activity.
 */
public class AlertDialogs {
    public static AlertDialog show(String title, String message, String ok) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // A dialog needs a live window, so without a usable Activity the caller gets null instead.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
