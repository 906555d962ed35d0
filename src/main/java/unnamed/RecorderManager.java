package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the in-car PCM recorder (AudioRecorder2) and the order it records for. Start and stop go to
 * the record listeners (onError = start, onSuccess = stop, with the order id); reset stops the
 * recording after the recorder gave up.
 */
public class RecorderManager implements RecordController, AudioProvider {
    private static final RecorderManager INSTANCE = new RecorderManager();

    private final List<MapCallback> recordListeners = new CopyOnWriteArrayList<>();
    private final List<PcmConsumer> pcmConsumers = new CopyOnWriteArrayList<>();
    private AudioRecorder2 recorder;
    private volatile String currentOrderId;

    public static RecorderManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentOrderId() {
        return currentOrderId;
    }

    @Override
    public void addRecordListener(MapCallback listener) {
        if (listener != null && !recordListeners.contains(listener)) {
            recordListeners.add(listener);
        }
    }

    @Override
    public synchronized void addPcmConsumer(PcmConsumer consumer) {
        if (consumer != null && !pcmConsumers.contains(consumer)) {
            pcmConsumers.add(consumer);
            if (recorder != null) {
                recorder.addPcmConsumer(consumer);
            }
        }
    }

    /**
     * Starts recording for the order; a recording for another order is stopped first.
     */
    public synchronized void startRecord(String orderId) {
        if (recorder != null) {
            if (orderId != null && orderId.equals(currentOrderId)) {
                return;
            }
            stopRecord();
        }
        currentOrderId = orderId;
        recorder = new AudioRecorder2(ServiceLocator.get(AppProvider.class).getContext());
        for (PcmConsumer consumer : pcmConsumers) {
            recorder.addPcmConsumer(consumer);
        }
        for (MapCallback listener : recordListeners) {
            listener.onError(orderId);
        }
        recorder.start();
    }

    public synchronized void stopRecord() {
        if (recorder == null) {
            return;
        }
        AudioRecorder2 stopping = recorder;
        String orderId = currentOrderId;
        recorder = null;
        currentOrderId = null;
        stopping.stop();
        for (MapCallback listener : recordListeners) {
            listener.onSuccess(orderId);
        }
    }

    /**
     * Called by the recorder from its own start or thread: the stop runs afterwards on the IO pool.
     */
    public void reset() {
        IoScheduler.getInstance().execute(this::stopRecord);
    }
}
