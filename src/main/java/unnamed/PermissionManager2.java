package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility manager to handle Android Runtime Permissions.
 */
public class PermissionManager2 {
    public final Map<Integer, PendingRequest> pendingRequests = new LinkedHashMap<>();
    public boolean requestInProgress = false;

    /**
     * Handles the result of a permission request, stores the current permission states
     * and continues with the next pending request.
     *
     * @param activity Current activity
     * @param requestCode Request code
     * @param permissions Requested permissions
     * @param grantResults Result for each requested permission
     * @return The finished {@link PendingRequest}, or null if none matches the request code
     */
    @SuppressLint("NewApi")
    public PendingRequest onRequestPermissionsResult(
            @NonNull Activity activity,
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // States are read again from the system rather than taken from grantResults, and saved
        // before the queue lookup, so they are stored even when no pending request matches the
        // code.
        savePermissionStates(permissions, getPermissionStates(activity, permissions));

        // Removing the entry ends this request. processNextPendingRequest always takes the first
        // entry, so the entry must be gone before the next one can start.
        PendingRequest pendingRequest = pendingRequests.remove(requestCode);
        if (pendingRequest == null) {
            return null;
        }

        PermissionResult result = new PermissionResult(
                pendingRequest.getPermissions(),
                getPermissionStates(activity, pendingRequest.getPermissions()),
                shouldShowRationale(activity, permissions)
        );

        pendingRequest.getCallback().onResult(result);

        // Cleared only after the callback. A request made from inside the callback is therefore
        // queued rather than started, and the posted resume below starts it.
        requestInProgress = false;

        // Posted rather than called directly, so the next dialog starts on a later main-loop turn,
        // after this result has been delivered.
        MainScheduler.getInstance().post(
                () -> resumePendingRequests(activity)
        );

        return pendingRequest;
    }

    @RequiresApi(api = 23)
    public final void processNextPendingRequest(Activity activity) {
        if (requestInProgress || pendingRequests.isEmpty()) {
            return;
        }
        // LinkedHashMap keeps insertion order, so the oldest queued request is started first. The
        // entry stays in the map until its result arrives.
        Iterator<Map.Entry<Integer, PendingRequest>> iterator = pendingRequests.entrySet().iterator();
        if (!iterator.hasNext()) {
            return;
        }
        Map.Entry<Integer, PendingRequest> entry = iterator.next();
        if (entry == null || entry.getValue() == null) {
            return;
        }

        // Set before onBeforeRequest, so a request made from that callback cannot open a second
        // dialog while this one is pending.
        requestInProgress = true;
        PendingRequest pendingRequest = entry.getValue();
        pendingRequest.getCallback().onBeforeRequest(
                pendingRequest.getPermissionList(),
                pendingRequest.getRationale()
        );
        activity.requestPermissions(
                pendingRequest.getPermissions(),
                pendingRequest.getRequestCode()
        );
    }

    public final void requestPermissionsNow(
            Activity activity,
            String[] permissions,
            String reason,
            PermissionCallback callback) {

        // Before M, permissions are granted at install time. getPermissionStates reports all of
        // them as granted, so the callback runs synchronously.
        if (!isAndroidMOrLater()) {
            int[] grantedResults = getPermissionStates(activity, permissions);
            callback.onResult(new PermissionResult(permissions, grantedResults, false));
            return;
        }
        if (permissions.length == 0) {
            callback.onResult(new PermissionResult(new String[0], new int[0], false));
            return;
        }

        int[] grantedResults = getPermissionStates(activity, permissions);
        PermissionResult grantedInitialPermissions = new PermissionResult(
                permissions, grantedResults, false);
        // If the first permission is ACCESS_COARSE_LOCATION and it is granted, the result is
        // delivered at once, even when the other permissions in the array are denied.
        if (TextUtils.equals(permissions[0], Manifest.permission.ACCESS_COARSE_LOCATION)
                && grantedInitialPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            callback.onResult(grantedInitialPermissions);
            return;
        }
        if (grantedInitialPermissions.isAllGranted()) {
            callback.onResult(grantedInitialPermissions);
            return;
        }

        // The code keys both the queue entry and the system request, so the result can be matched
        // to its request.
        int requestCode = RequestCodes.next();
        // Only the denied permissions are requested, so the result delivered later covers this
        // subset and leaves out the permissions that were already granted.
        List<String> requestPermissions = grantedInitialPermissions.getDeniedPermissions();
        PendingRequest pendingRequest = new PendingRequest(
                requestCode, requestPermissions, reason, callback);
        pendingRequests.put(requestCode, pendingRequest);

        processNextPendingRequest(activity);
    }

    public final void savePermissionStates(String[] permissions, int[] states) {
        if (permissions.length == 0) {
            return;
        }
        // states must have at least as many entries as permissions. Each state overwrites the
        // value stored under that permission name.
        for (int i = 0; i < permissions.length; i++) {
            preferences.putInt(permissions[i], states[i]);
        }
    }

    /**
     * Request <b>one</b> runtime permission from {@link Manifest.permission}.
     *
     * @param activity Current activity
     * @param permission Requested permission
     * @param extra Optional rationale passed along with the request
     * @param callback {@link PermissionResult} of request
     */
    public void requestPermission(
            @NonNull Activity activity,
            @NonNull String permission,
            String extra,
            @NonNull PermissionCallback callback) {

        // Requests from other threads are posted to the main thread. This keeps all access to the
        // unsynchronized queue and flag on that thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            requestPermissionInternal(activity, permission, extra, callback);
            return;
        }
        MainScheduler.getInstance().post(
                () -> runRequestSinglePermission(activity, permission, extra, callback));
    }

    /**
     * Check if the last stored state of the permission is denied.
     *
     * @param permission Name of the permission to examine the state of
     *
     * @return True if the stored state is denied, false if it is unknown or granted
     */
    public boolean isPermanentlyDenied(String permission) {
        // -2 is used when no state has been stored yet
        int state = preferences.getInt(permission, -2);
        // -1 is PackageManager.PERMISSION_DENIED. Any recorded denial counts, whether or not the
        // system would show the dialog again.
        return state == -1;
    }

    private void resumePendingRequests(Activity activity) {
        processNextPendingRequest(activity);
    }

    /**
     * Check if a rationale should be shown for the first of the given permissions.
     *
     * @param activity Current activity
     * @param permissions Requested permissions
     * @return True if rationale should be shown
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        if (permissions.length == 0) {
            return false;
        }
        if (isAndroidMOrLater()) {
            // Only the first permission is consulted.
            return activity.shouldShowRequestPermissionRationale(permissions[0]);
        } else {
            return false;
        }
    }

    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int[] getPermissionStates(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return new int[0];
        }

        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Before M every permission is reported as granted. On Q and later, READ_PHONE_STATE
            // is reported as granted without asking the system.
            if (!isAndroidMOrLater()) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else if (TextUtils.equals(permissions[i], Manifest.permission.READ_PHONE_STATE)
                    && isAndroidQOrLater()) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                results[i] = context.checkSelfPermission(permissions[i]);
            }
        }
        return results;
    }

    /**
     * Request array of runtime permissions from {@link Manifest.permission}.
     *
     * @param activity Current activity
     * @param permissions Requested permissions
     * @param callback {@link PermissionResult} of request
     *
     * @see #requestPermission(Activity, String, String, PermissionCallback)
     */
    public void requestPermissions(
            @NonNull Activity activity,
            @NonNull String[] permissions,
            @NonNull PermissionCallback callback) {
        dispatchPermissionRequest(activity, permissions, null, callback);
    }

    /**
     * Request array of runtime permissions from {@link Manifest.permission}.
     *
     * @param activity Current activity
     * @param permissions Requested permissions
     * @param rationale Reason for permissions
     * @param callback {@link PermissionResult} of request
     *
     * @see #requestPermission(Activity, String, String, PermissionCallback)
     */
    public void dispatchPermissionRequest(
            @NonNull Activity activity,
            @NonNull String[] permissions,
            String rationale,
            @NonNull PermissionCallback callback) {

        if (Looper.getMainLooper() == Looper.myLooper()) {
            requestPermissionsNow(activity, permissions, rationale, callback);
            return;
        }

        MainScheduler.getInstance().post(
                () -> runRequestPermissions(activity, permissions, rationale, callback));
    }

    /**
     * Resolved once, when the instance is created. The first getInstance call therefore needs this
     * service to be available.
     */
    public final PreferenceStore preferences =
            ServiceLocator.getService(StringKeyedLookup.class)
                    .get("SharedPreferencesPermissions");

    /**
     * Request one runtime permission from {@link Manifest.permission}.
     *
     * @param activity Current activity
     * @param permission Requested permission
     * @param callback {@link PermissionResult} of request
     */
    public void requestPermissionWithoutExtra(
            @NonNull Activity activity,
            @NonNull String permission,
            @NonNull PermissionCallback callback) {
        dispatchPermissionRequest(activity, new String[] { permission }, null, callback);
    }

    /**
     * Check if given permission is granted.
     *
     * @param context Current context
     * @param permission Checked permission
     * @return True if the permission is granted
     */
    public boolean isPermissionGranted(Context context, String permission) {
        return arePermissionsGranted(context, new String[] {permission});
    }

    /**
     * Check if given permissions are granted.
     *
     * @param context Current context
     * @param permissions Checked permission
     * @return True if all given permissions are granted
     */
    public boolean arePermissionsGranted(Context context, String[] permissions) {
        // An empty array counts as all granted.
        if (permissions.length == 0) {
            return true;
        }
        if (!isAndroidMOrLater()) {
            return true;
        }

        for (String permission : permissions) {
            // READ_PHONE_STATE is treated as granted on Android Q and later
            if (TextUtils.equals(permission, Manifest.permission.READ_PHONE_STATE) && isAndroidQOrLater()) {
                continue;
            }
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if notifications are enabled.
     *
     * @param context Current context
     * @return 1 if notifications are enabled, 0 otherwise
     */
    public int getNotificationsEnabledState(Context context) {
        boolean notificationsEnabledState = NotificationManagerCompat.from(context)
                .areNotificationsEnabled();
        // 1 means notifications are enabled and 0 means they are disabled.
        return notificationsEnabledState ? 1 : 0;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    private void runRequestPermissions(
            Activity activity,
            String[] permissions,
            String reason,
            PermissionCallback callback) {
        requestPermissionsNow(activity, permissions, reason, callback);
    }

    private void runRequestSinglePermission(
            Activity activity,
            String permission,
            String rationale,
            PermissionCallback callback) {
        requestPermissionInternal(activity, permission, rationale, callback);
    }

    public final void requestPermissionInternal(
            @NonNull Activity activity,
            @NonNull String permission,
            @Nullable String rationale,
            @NonNull PermissionCallback callback) {

        // Background location does not exist before Android Q
        if (!isAndroidQOrLater()
                && TextUtils.equals(permission, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            callback.onResult(new PermissionResult(new String[0], new int[0], false));
            return;
        }
        String[] permissions = PermissionGroups.getPermissions(permission);
        // A null group is reported as an empty result.
        if (permissions == null) {
            callback.onResult(new PermissionResult(new String[0], new int[0], false));
            return;
        }
        // An empty group is reported as the single permission being granted, without asking the
        // user.
        if (permissions.length == 0) {
            callback.onResult(new PermissionResult(
                    new String[] { permission }, new int[] { PackageManager.PERMISSION_GRANTED }, false));
            return;
        }
        requestPermissionsNow(activity, permissions, rationale, callback);
    }

    public void requestSinglePermission(
            @NonNull Activity activity,
            @NonNull String permission,
            String rationale,
            @NonNull PermissionCallback callback) {
        dispatchPermissionRequest(activity, new String[] { permission }, rationale, callback);
    }

    public boolean openAppSettings(Context context) {
        if (context == null) {
            return false;
        }

        Intent request = IntentProvider.getInstance().getSettingsIntent(context);
        try {
            context.startActivity(request);
        } catch (Exception e) {
            // Falls back to the general settings screen. FLAG_ACTIVITY_NEW_TASK is needed when the
            // context is not an activity. The method still returns false in this case.
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(settings);
            return false;
        }

        return true;
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first accessed. The JVM class initialization makes this
         * happen only once, even across threads.
         */
        public static final PermissionManager2 INSTANCE = new PermissionManager2();

        public static PermissionManager2 getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Instance of {@link PermissionManager2}
     *
     * @return Shared instance of {@link PermissionManager2}
     */
    public static PermissionManager2 getInstance() {
        return InstanceHolder.getInstance();
    }

    public PermissionManager2() {
    }
}
