package unnamed;

import java.util.List;

/**
 * A queued permission request: its request code, the permissions to ask for, the rationale and
 * the callback that gets the result.
 */
public class PendingRequest {
    public final int requestCode;
    public final List<String> permissions;
    public final String rationale;
    public final PermissionCallback callback;

    public PendingRequest(int requestCode, List<String> permissions, String rationale, PermissionCallback callback) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.rationale = rationale;
        this.callback = callback;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions.toArray(new String[0]);
    }

    public List<String> getPermissionList() {
        return permissions;
    }

    public String getRationale() {
        return rationale;
    }

    public PermissionCallback getCallback() {
        return callback;
    }
}
