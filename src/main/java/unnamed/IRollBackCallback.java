package unnamed;

/**
 * Told how a bundle rollback ended.
 */
public interface IRollBackCallback {
    void onRollBack(boolean success);
}
