/*
 * Collects sensor, audio, GPS, order, text, event and result data from any thread and forwards it
 * to a SensorWorker running on a dedicated HandlerThread. Each post method packs its values into a
 * Bundle on a Message with its own what code and sends it, so the data is handled on the worker
 * thread in the order it was enqueued. A read-write lock guards the worker and the thread: start
 * and stop swap them under the write lock. Posts and fetchAudio run under the read lock; with no
 * worker, posts drop their data and fetchAudio returns null. Listeners and providers set
 * beforehand reach the worker only when it is started.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.IMUInfo;
import com.sophon.securitydefence.bean.OrderInfo;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SensorDataCenter {
    /**
     * Null before startDataCenter and after stopDataCenter; every post checks it under the read
     * lock.
     */
    public SensorWorker workerHandler;
    public HandlerThread thread;
    /**
     * versionCode, sessionId, imuStatus, sampleRate and dataIds are stored only for their getters;
     * none of them is passed to the worker.
     */
    public int versionCode;
    public String sessionId;
    public AudioListener audioListener;
    public OrderSource orderSource;
    public ImuListener imuListener;
    public StatusCallback statusCallback;
    public int imuStatus;
    public int sampleRate;
    public OrderHandler orderHandler;
    public GpsInfoCallback gpsSource;
    public EventListener eventListener;
    public ArrayList<String> dataIds;
    public ConfigProvider configProvider;
    /**
     * Many posting threads may hold the read lock together, and the write lock waits for all of
     * them to release it.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public SensorDataCenter() {
    }

    /**
     * This setter and the other listener and provider setters take effect only at the next
     * startDataCenter, which copies the current references into the new worker. A worker that is
     * already running keeps the old ones.
     */
    public void setImuListener(ImuListener imuListener) {
        this.imuListener = imuListener;
    }

    public void setImuStatus(int imuStatus) {
        this.imuStatus = imuStatus;
    }

    public void setOrderHandler(OrderHandler listener) {
        this.orderHandler = listener;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOrderSource(OrderSource orderSource) {
        this.orderSource = orderSource;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setGpsSource(GpsInfoCallback source) {
        this.gpsSource = source;
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setDataIds(ArrayList<String> dataIds) {
        this.dataIds = dataIds;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public final void lockWrite() {
        this.lock.writeLock().lock();
    }

    public final void unlockWrite() {
        this.lock.writeLock().unlock();
    }

    /**
     * ReentrantReadWriteLock does not upgrade: a thread holding the read lock that calls
     * startDataCenter or stopDataCenter blocks forever.
     */
    public final void lockRead() {
        this.lock.readLock().lock();
    }

    public final void unlockRead() {
        this.lock.readLock().unlock();
    }

    public void setConfigProvider(ConfigProvider configProvider) {
        this.configProvider = configProvider;
    }

    public void startDataCenter() {
        // The lock is held for the whole swap, so no post can reach the old handler after its
        // thread quits, or reach a half-configured new one.
        this.lockWrite();

        try {
            if (this.thread != null) {
                // Quitting the old looper discards messages it had not yet handled, so restarting
                // drops queued data.
                this.thread.quit();
                this.thread = null;
            }

            this.thread = new HandlerThread("DataCenter");
            this.thread.start();
            if (this.workerHandler != null) {
                this.workerHandler = null;
            }

            // getLooper blocks until the new thread has prepared its looper, so the handler is
            // never bound to a null looper.
            this.workerHandler = new SensorWorker(this.thread.getLooper());
            this.workerHandler.setConfigProvider(this.configProvider);
            this.workerHandler.setOrderHandler(this.orderHandler);
            this.workerHandler.setGpsSource(this.gpsSource);
            this.workerHandler.setImuListener(this.imuListener);
            this.workerHandler.setEventListener(this.eventListener);
            this.workerHandler.setOrderSource(this.orderSource);
            this.workerHandler.setAudioListener(this.audioListener);
            this.workerHandler.setStatusCallback(this.statusCallback);
        } finally {
            this.unlockWrite();
        }

    }

    public void stopDataCenter() {
        this.lockWrite();

        try {
            if (this.workerHandler != null) {
                // Pending messages are cleared first and then the looper is quit; a message
                // already being handled finishes on the old thread.
                this.workerHandler.removeCallbacksAndMessages(null);
                this.workerHandler = null;
            }

            if (this.thread != null) {
                this.thread.quit();
                this.thread = null;
            }
        } finally {
            this.unlockWrite();
        }

    }

    public void postAccelerometer(float[] acc, long ts) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                // The early return still runs the finally block, so the read lock is always
                // released.
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 7;
            Bundle bundle = new Bundle();
            // Only the accelerometer slot of IMUInfo is filled. Gyroscope and magnetometer
            // readings arrive as separate messages with their own slot set, so the worker gets one
            // sensor type per message.
            bundle.putSerializable("imu_acc_info", new IMUInfo(acc, null, null, ts));
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public void postGyroscope(float[] gyr, long ts) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 8;
            Bundle bundle = new Bundle();
            // Gyroscope readings fill only the second IMUInfo slot.
            bundle.putSerializable("imu_gyr_info", new IMUInfo(null, gyr, null, ts));
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public void postMagnetometer(float[] mag, long ts) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 9;
            Bundle bundle = new Bundle();
            // Magnetometer readings fill only the third slot.
            bundle.putSerializable("imu_mag_info", new IMUInfo(null, null, mag, ts));
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public void postAudioChunk(short[] audio, int len, long timestamp, long timestamp1, int sampleRate) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            // An audio chunk carries the array, its length, start and end times, and the int
            // argument under audio_id. postAudioData adds the data_id and extra_info strings and
            // uses a different what code.
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putShortArray("audio_data", audio);
            bundle.putInt("len", len);
            bundle.putLong("start_time", timestamp);
            bundle.putLong("end_time", timestamp1);
            bundle.putInt("audio_id", sampleRate);
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public void postAudioData(short[] audio, int len, long timestamp, long timestamp1, int sampleRate, String dataType, String status) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 11;
            Bundle bundle = new Bundle();
            bundle.putShortArray("audio_data", audio);
            bundle.putInt("len", len);
            bundle.putLong("start_time", timestamp);
            bundle.putLong("end_time", timestamp1);
            bundle.putInt("audio_id", sampleRate);
            // dataType and status are stored under data_id and extra_info.
            bundle.putString("data_id", dataType);
            bundle.putString("extra_info", status);
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public short[] fetchAudio(long timestamp, long timestamp1) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return null;
            }

            // Unlike the posts, this runs synchronously on the caller's thread. The read lock is
            // held for the whole call, so stopDataCenter waits until it returns.
            return this.workerHandler.fetchAudio(timestamp, timestamp1);
        } finally {
            this.unlockRead();
        }

    }

    public void postGpsInfo(GpsInfo gpsInfo) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putSerializable("gps_info", gpsInfo);
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public void postText(String dataId, String content, long timestamp) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 6;
            Bundle bundle = new Bundle();
            // Text uses the keys id, text and timestamp; postResult instead stores its data id
            // under data_type and carries no timestamp.
            bundle.putString("id", dataId);
            bundle.putString("text", content);
            bundle.putLong("timestamp", timestamp);
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public void postOrder(OrderInfo orderInfo, long timestamp) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 10;
            Bundle bundle = new Bundle();
            bundle.putSerializable("order_info", orderInfo);
            bundle.putLong("timestamp", timestamp);
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public void postEvent(int eventType, String eventData, long timestamp) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 5;
            Bundle bundle = new Bundle();
            // eventType goes under code and eventData under value.
            bundle.putInt("code", eventType);
            bundle.putString("value", eventData);
            bundle.putLong("timestamp", timestamp);
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public void postResult(String dataId, String content) {
        this.lockRead();

        try {
            if (this.workerHandler == null) {
                return;
            }

            Message msg = this.workerHandler.obtainMessage();
            msg.what = 4;
            Bundle bundle = new Bundle();
            bundle.putString("data_type", dataId);
            bundle.putString("result", content);
            msg.setData(bundle);
            this.workerHandler.sendMessage(msg);
        } finally {
            this.unlockRead();
        }

    }

    public String getSessionId() {
        return this.sessionId;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int getImuStatus() {
        return this.imuStatus;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * Returns the list passed to setDataIds itself, or null if none was set.
     */
    public ArrayList<String> getDataIds() {
        return this.dataIds;
    }
}
