package unnamed;

/**
 * Gets the outcome of an operation on a message or conversation (recall, hide). The failure is
 * called onError and onFailure: onFailure hands on to onError.
 */
public interface RecallCallback {
    void onSuccess();

    void onError(ImError error);

    default void onFailure(ImError error) {
        onError(error);
    }
}
