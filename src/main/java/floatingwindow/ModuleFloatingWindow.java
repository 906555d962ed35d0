package floatingwindow;

import android.provider.Settings;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;

/**
 * The AJX module of the floating window: back from the overlay-permission screen (request 1009),
 * the page's JS callback waiting for it learns, once, whether the app may now draw over others.
 */
public class ModuleFloatingWindow {
    public static final int REQUEST_CODE = 1009;
    public static JsFunctionCallback permissionCallback;

    public static void onActivityResult(int requestCode) {
        JsFunctionCallback callback = permissionCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        permissionCallback = null;
        callback.callback(Settings.canDrawOverlays(AMapAppGlobal.getApplication()));
    }
}
