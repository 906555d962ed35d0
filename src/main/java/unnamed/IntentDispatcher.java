package unnamed;

import android.app.Application;
import android.content.Intent;

import com.valdevia.global.AMapAppGlobal;

/**
 * Hands an intent to the app's main Activity ("com.blm.main"), which routes its data URI.
 */
public class IntentDispatcher {

    /**
     * False when no main Activity is registered or it cannot be started.
     */
    public static boolean dispatch(Intent intent) {
        Application app = AMapAppGlobal.getApplication();
        Class<?> main = ServiceLocator.get(AppProvider.class).getEnvironment()
                .getActionProvider().findActivityClass("com.blm.main");
        if (main == null) {
            return false;
        }
        intent.setClass(app, main);
        // As ActivityRouterService opens the main entry: an existing instance is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            app.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logger2.logError(e);
            return false;
        }
    }
}
