package unnamed;

/**
 * Gets the new group, or the error.
 */
public interface GroupCreateCallback {
    void onResult(GroupInfo info);

    void onError(ImError error);
}
