package unnamed;

import java.util.List;

/**
 * Receives the result of a permission request; onBeforeRequest is told which permissions are
 * about to be asked for, just before the system dialog opens.
 */
public interface PermissionCallback {
    void onResult(PermissionResult result);

    default void onBeforeRequest(List<String> permissions, String rationale) {
    }
}
