package unnamed;

/**
 * Told by the remote record service when a call starts and ends there.
 */
public interface RemoteCallback {
    void onCallStart(String phone);

    void onCallEnd(String phone);
}
