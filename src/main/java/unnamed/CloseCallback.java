package unnamed;

/**
 * Told once when something ends: null on success, else the failure.
 */
public interface CloseCallback {
    void onCompleted(Exception e);
}
