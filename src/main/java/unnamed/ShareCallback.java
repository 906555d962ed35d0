package unnamed;

/**
 * The result of a share request: the share app's code (0 success) and message.
 */
public interface ShareCallback {
    void onResult(int code, String msg);
}
