/*
 * Implements PermissionManager by handing permission checks and requests to the PermissionManager2
 * singleton. Checks run against the application context, while requests, rationale checks and the
 * settings screen go through the current top Activity. With no Activity on top, a request shows no
 * dialog: its callback gets the current states at once. Privacy counts as agreed if either of two
 * sources says so: the app config flag, or a stored boolean that onAgreePrivacy sets and
 * PrivacyDialog also writes.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.Collections;

/**
 * The app's PermissionManager over PermissionManager2, which asks through the current Activity;
 * the main view's permission results come back to it through the component bus. Privacy counts as
 * agreed when the config says so or once the app has been told of the agreement.
 */
@RouterService(interfaces = {PermissionManager.class, ComponentListener.class}, singleton = true, priority = 3300)
public class PermissionManagerImpl extends BaseRouterService implements PermissionManager {
    // Stored key shared with PrivacyDialog, which writes true or false as the user answers; only
    // true counts as agreement here.
    public static final String PRIVACY_AGREED = "privacy_agreed";

    public static PermissionManager2 engine() {
        return PermissionManager2.getInstance();
    }

    public static Context context() {
        return AMapAppGlobal.getApplication();
    }

    // Looked up on each call from the StringKeyedLookup service, using the SharedPreferences
    // config key's name.
    public static PreferenceStore store() {
        return ServiceLocator.get(StringKeyedLookup.class)
                .get(ConfigKey.SharedPreferences.toString());
    }

    @Override
    public boolean isPrivacyAccepted() {
        // True if either source holds: the config flag (only read when an app context is set) or
        // the stored flag; with neither, false.
        return (mAppContext != null && mAppContext.getConfig().getBoolean("isAgreePrivacy", false))
                || store().getBoolean(PRIVACY_AGREED, false);
    }

    @Override
    public void onAgreePrivacy() {
        store().putBoolean(PRIVACY_AGREED, true).apply();
    }

    @Override
    public boolean hasPermission(String permission) {
        return engine().isPermissionGranted(context(), permission);
    }

    @Override
    public boolean isPermissionDenied(String permission) {
        return engine().isPermanentlyDenied(permission);
    }

    @Override
    public int checkPermission(String permission) {
        return PermissionHelper.checkPermissionStatus(context(), permission);
    }

    @Override
    public boolean checkPermissions(String[] permissions) {
        return engine().arePermissionsGranted(context(), permissions);
    }

    @Override
    public boolean hasDialPermission() {
        return hasPermission(Manifest.permission.CALL_PHONE);
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // Without a top Activity there is nothing to ask the rationale against, so the answer is
        // false.
        return activity != null && PermissionManager2.shouldShowRationale(activity, new String[] {permission});
    }

    @Override
    public void requestPermission(String permission, PermissionCallback callback) {
        // Passes a null rationale to the three-argument request.
        requestPermission(permission, null, callback);
    }

    @Override
    public void requestPermission(String permission, String rationale, PermissionCallback callback) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // No Activity to prompt from, so the callback is answered at once with the current states
        // instead of a dialog.
        if (activity == null) {
            answerWithoutActivity(new String[] {permission}, callback);
            return;
        }
        engine().requestPermission(activity, permission, rationale, callback);
    }

    @Override
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        Activity activity = AMapAppGlobal.getTopActivity();
        if (activity == null) {
            answerWithoutActivity(permissions, callback);
            return;
        }
        engine().requestPermissions(activity, permissions, callback);
    }

    /**
     * With no Activity to ask through, the callback gets the current states.
     */
    public static void answerWithoutActivity(String[] permissions, PermissionCallback callback) {
        // States come from PermissionManager2.getPermissionStates for the application context; the
        // rationale flag is false because no dialog ran.
        callback.onResult(new PermissionResult(permissions,
                PermissionManager2.getPermissionStates(context(), permissions), false));
    }

    @Override
    public String describePermission(String permission) {
        return PermissionHelper.buildTipMessage(mAppContext, Collections.singletonList(permission));
    }

    @Override
    public boolean openAppSettings() {
        Activity activity = AMapAppGlobal.getTopActivity();
        // Falls back to the application context when no Activity is on top; the returned boolean
        // is the engine's result.
        return engine().openAppSettings(activity != null ? activity : context());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = AMapAppGlobal.getTopActivity();
        // Results are passed to the engine only while an Activity is on top; otherwise they are
        // dropped.
        if (activity != null) {
            engine().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
