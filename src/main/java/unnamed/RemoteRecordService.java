package unnamed;

/**
 * A record service outside the app that records in its place while connected.
 */
public interface RemoteRecordService {
    void registerCallback(RemoteCallback callback);

    boolean isConnected();

    void startRecord(RecordEvent event);

    void stopRecord(long id);

    void cancel(long id);
}
