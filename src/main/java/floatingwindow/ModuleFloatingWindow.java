package floatingwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.FloatingWindow;
import unnamed.JsAction;
import unnamed.JsActionRequest;

/**
 * The AJX module of the floating window: shows the window from the page's JSON config (once the
 * app may draw over others), opens a page from it, and closes it. Asking for the overlay
 * permission opens the system's screen; back from it (request 1009), the page's JS callback
 * waiting for it learns, once, whether the app may now draw over others. The script reaches it as
 * the JS action "floatingWindow" (JsActionRegistry) with its "method": requestPermission, show
 * (with "config"), open (with "path") or close; requestPermission and show answer {"result"}.
 */
public class ModuleFloatingWindow extends JsAction {
    public static final int REQUEST_CODE = 1009;
    public static JsFunctionCallback permissionCallback;
    public static FloatingWindow floatingWindow;

    @Override
    public void handleAction(JSONObject data, final JsActionRequest request) throws JSONException {
        final JavaScriptMethods methods = getJavaScriptMethods();
        JsFunctionCallback answer = args -> {
            JSONObject result = new JSONObject();
            try {
                result.put("_action", request.action);
                result.put("result", args[0]);
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
            if (methods != null) {
                methods.callJs(request.callbackId, result.toString());
            }
            return null;
        };
        switch (data.optString("method")) {
            case "requestPermission":
                requestPermission(answer);
                break;
            case "show":
                answer.callback(show(data.optString("config")));
                break;
            case "open":
                open(data.optString("path"));
                break;
            case "close":
                close();
                break;
            default:
                break;
        }
    }

    public static boolean canDrawOverlays() {
        return Settings.canDrawOverlays(AMapAppGlobal.getApplication());
    }

    /**
     * Answers at once when the app may already draw over others.
     */
    public static void requestPermission(JsFunctionCallback callback) {
        Activity top = AMapAppGlobal.getTopActivity();
        if (canDrawOverlays() || top == null) {
            callback.callback(canDrawOverlays());
            return;
        }
        permissionCallback = callback;
        top.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + top.getPackageName())), REQUEST_CODE);
    }

    public static void onActivityResult(int requestCode) {
        JsFunctionCallback callback = permissionCallback;
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        permissionCallback = null;
        callback.callback(canDrawOverlays());
    }

    /**
     * Shows the window (in place of one already shown); false without the overlay permission.
     */
    public static boolean show(String config) {
        if (!canDrawOverlays()) {
            return false;
        }
        close();
        Context context = AMapAppGlobal.getApplication();
        floatingWindow = new FloatingWindow(context, config);
        floatingWindow.showFromConfig();
        return true;
    }

    /**
     * Brings the app to the front and opens the path (a web page or an AJX page).
     */
    public static void open(String path) {
        if (floatingWindow != null) {
            floatingWindow.open(path);
        }
    }

    public static void close() {
        if (floatingWindow != null) {
            floatingWindow.destroy();
            floatingWindow = null;
        }
    }
}
