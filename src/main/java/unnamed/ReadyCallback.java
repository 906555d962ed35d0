package unnamed;

/**
 * Told when a channel can take more writes.
 */
public interface ReadyCallback {
    void onReady();
}
