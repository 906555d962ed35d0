package unnamed;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a permission request: each permission with its state
 * (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED), and whether a rationale should be
 * shown.
 */
public class PermissionResult {
    public final String[] permissions;
    public final int[] states;
    public final boolean shouldShowRationale;

    public PermissionResult(String[] permissions, int[] states, boolean shouldShowRationale) {
        this.permissions = permissions;
        this.states = states;
        this.shouldShowRationale = shouldShowRationale;
    }

    /**
     * False for a permission that is not part of this result.
     */
    public boolean isGranted(String permission) {
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permission)) {
                return states[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * True when every permission of the result is granted (an empty result counts as granted).
     */
    public boolean isAllGranted() {
        return getDeniedPermissions().isEmpty();
    }

    public boolean isGranted() {
        return isAllGranted();
    }

    public List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (states[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /**
     * The first permission of the result, null when it holds none.
     */
    public String getPermission() {
        return permissions.length == 0 ? null : permissions[0];
    }
}
