package unnamed;

/**
 * The app's permission service: checks and requests runtime permissions for the current Activity,
 * opens the app's settings, and tells whether the privacy policy was agreed to.
 */
public interface PermissionManager {
    boolean isPrivacyAccepted();

    boolean hasPermission(String permission);

    /**
     * True once the user has denied the permission.
     */
    boolean isPermissionDenied(String permission);

    /**
     * The state of a permission by its short name ("camera", "location"...): 1 granted, 0 denied,
     * -1 unknown name.
     */
    int checkPermission(String permission);

    boolean checkPermissions(String[] permissions);

    boolean hasDialPermission();

    boolean shouldShowRationale(String permission);

    void requestPermission(String permission, PermissionCallback callback);

    void requestPermission(String permission, String rationale, PermissionCallback callback);

    void requestPermissions(String[] permissions, PermissionCallback callback);

    /**
     * The text telling the user to allow the permission.
     */
    String describePermission(String permission);

    boolean openAppSettings();
}
