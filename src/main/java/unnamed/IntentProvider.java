package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents for system screens.
 */
public class IntentProvider {
    public static final IntentProvider INSTANCE = new IntentProvider();

    public static IntentProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The system's details screen of this app, where its permissions are switched on.
     */
    public Intent getSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
