package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's remote record service while no remote recorder is connected (none is, here): it keeps
 * the callbacks and is never connected, so RecordService records locally.
 */
public class NoRemoteRecordService implements RemoteRecordService {
    public final List<RemoteCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void registerCallback(RemoteCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void startRecord(RecordEvent event) {
        event.request.onError(new AudioException(-12, "remote record service not connected"));
    }

    @Override
    public void stopRecord(long id) {
    }

    @Override
    public void cancel(long id) {
    }
}
