/*
 * A Handler that dispatches on the message's what code and reads its payload from the message
 * bundle. Codes 1 and 11 store audio. Code 2 appends a GPS point to a rolling window and hands a
 * copy to the collector. Codes 4 to 6 go to the EventListener, 7 to 9 feed one shared IMU batch,
 * and 10 goes to the OrderHandler. Listeners come from the setters, and while one is null its
 * messages are dropped. The audio list is guarded by the object's monitor, so fetchAudio can read
 * it from another thread while handleMessage adds to it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.IMUInfo;
import com.sophon.securitydefence.bean.OrderInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The Sophon data centre's worker, on its "DataCenter" thread: IMU samples go to the ImuListener
 * in batches of IMU_BATCH; GPS points are kept (the last GPS_KEEP) and each new one hands the list
 * to a GpsBatchCollector, which relays only new points at most once a second; audio chunks are
 * kept for AUDIO_KEEP_MS for fetchAudio; orders go to the OrderHandler; events, texts and
 * results to the EventListener.
 */
public class SensorWorker extends Handler {
    /**
     * Accelerometer, gyroscope and magnetometer samples count together toward this size, so a
     * batch mixes them in arrival order.
     */
    public static final int IMU_BATCH = 50;
    public static final int GPS_KEEP = 60;
    /**
     * The window is measured back from the end time of the newest chunk, in the same units as the
     * chunk times.
     */
    public static final long AUDIO_KEEP_MS = 60_000;

    private ConfigProvider configProvider;
    private OrderHandler orderHandler;
    private ImuListener imuListener;
    private EventListener eventListener;
    private OrderSource orderSource;
    private AudioListener audioListener;
    private StatusCallback statusCallback;
    private final GpsBatchCollector gpsCollector = new GpsBatchCollector();
    private final LinkedList<GpsInfo> gpsPoints = new LinkedList<>();
    /**
     * Not final: each flush swaps in a fresh list, so the listener keeps the handed-over batch
     * unchanged.
     */
    private LinkedList<IMUInfo> imuBatch = new LinkedList<>();
    private final List<AudioChunk> audioChunks = new ArrayList<>();

    /**
     * A copy of one chunk's valid samples, with the start and end times the sender gave.
     */
    private static class AudioChunk {
        final short[] data;
        final long start;
        final long end;

        AudioChunk(short[] data, long start, long end) {
            this.data = data;
            this.start = start;
            this.end = end;
        }
    }

    public SensorWorker(Looper looper) {
        super(looper);
    }

    public void setConfigProvider(ConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    public void setOrderHandler(OrderHandler orderHandler) {
        this.orderHandler = orderHandler;
    }

    public void setGpsSource(GpsInfoCallback gpsSource) {
        gpsCollector.setListener(gpsSource);
    }

    public void setImuListener(ImuListener imuListener) {
        this.imuListener = imuListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setOrderSource(OrderSource orderSource) {
        this.orderSource = orderSource;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
            case 11:
                // len marks how much of the array holds valid samples.
                keepAudio(data.getShortArray("audio_data"), data.getInt("len"), data.getLong("start_time"), data.getLong("end_time"));
                break;
            case 2:
                GpsInfo point = (GpsInfo) data.getSerializable("gps_info");
                if (point != null) {
                    gpsPoints.add(point);
                    // When the 61st point arrives the oldest is dropped, keeping 60.
                    if (gpsPoints.size() > GPS_KEEP) {
                        gpsPoints.removeFirst();
                    }
                    // A copy is passed, so later additions and removals on the window do not
                    // change what the collector holds.
                    gpsCollector.dispatchNewPoints(new LinkedList<>(gpsPoints));
                }
                break;
            case 4:
                if (eventListener != null) {
                    eventListener.onEvent(data.getString("data_type"), data.getString("result"));
                }
                break;
            case 5:
                if (eventListener != null) {
                    // The numeric code is turned into a string to fit the same event signature as
                    // text ids.
                    eventListener.onEvent(String.valueOf(data.getInt("code")), data.getString("value"), data.getLong("timestamp"));
                }
                break;
            case 6:
                if (eventListener != null) {
                    eventListener.onEvent(data.getString("id"), data.getString("text"), data.getLong("timestamp"));
                }
                break;
            case 7:
                // A missing bundle entry gives null, which addImu ignores.
                addImu((IMUInfo) data.getSerializable("imu_acc_info"));
                break;
            case 8:
                addImu((IMUInfo) data.getSerializable("imu_gyr_info"));
                break;
            case 9:
                addImu((IMUInfo) data.getSerializable("imu_mag_info"));
                break;
            case 10:
                if (orderHandler != null) {
                    orderHandler.handleOrder((OrderInfo) data.getSerializable("order_info"), data.getLong("timestamp"));
                }
                break;
            default:
                break;
        }
    }

    private void addImu(IMUInfo info) {
        if (info == null) {
            return;
        }
        imuBatch.add(info);
        // The 50th sample flushes the batch; with 49 it waits, since nothing else flushes a
        // partial batch.
        if (imuBatch.size() >= IMU_BATCH) {
            LinkedList<IMUInfo> batch = imuBatch;
            imuBatch = new LinkedList<>();
            // Without a listener the full batch is dropped, but the list is still reset.
            if (imuListener != null) {
                imuListener.onImuInfo(batch);
            }
        }
    }

    private synchronized void keepAudio(short[] audio, int len, long start, long end) {
        if (audio == null) {
            return;
        }
        // Copying min(len, audio.length) keeps a len larger than the array from overrunning it.
        audioChunks.add(new AudioChunk(Arrays.copyOf(audio, Math.min(len, audio.length)), start, end));
        // If a chunk ending at 100000 arrives, chunks ending before 40000 are removed from the
        // front. Removal stops at the first chunk still in the window, so an older chunk queued
        // behind a newer one stays.
        while (!audioChunks.isEmpty() && audioChunks.get(0).end < end - AUDIO_KEEP_MS) {
            audioChunks.remove(0);
        }
    }

    /**
     * The kept audio of the chunks that overlap [from, to], in order; an empty array when none do.
     */
    public synchronized short[] fetchAudio(long from, long to) {
        // Two passes: the first sizes the output, the second copies each overlapping chunk in list
        // order.
        int size = 0;
        for (AudioChunk chunk : audioChunks) {
            // The overlap test includes its bounds, so a chunk [10, 20] counts for from 20, to 30.
            if (chunk.end >= from && chunk.start <= to) {
                size += chunk.data.length;
            }
        }
        short[] out = new short[size];
        int at = 0;
        for (AudioChunk chunk : audioChunks) {
            if (chunk.end >= from && chunk.start <= to) {
                System.arraycopy(chunk.data, 0, out, at, chunk.data.length);
                at += chunk.data.length;
            }
        }
        return out;
    }
}
