/*
 * Registers a listener for one sensor type on the task's looper. Each reading is copied into a
 * Sample that is stamped with elapsed and wall time when it is created. Samples are appended to a
 * list capped at bufferSize (at least 1), dropping the oldest first. encode drains the list into
 * SampleTable entries for GnssSink.writeRecords. The listener thread and encode share the list
 * through the lock inherited from ListeningTask.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;
import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the last bufferSize readings of one Android sensor; each is written as a SampleTable
 * (elapsed time, wall time, accuracy, values).
 */
public class SensorSampleTask extends ListeningTask {
    public final GnssConfig config;
    public final int sensorType;
    public final List<Sample> samples = new ArrayList<>();

    public static class Sample {
        /**
         * The times are taken when the Sample is built in the listener, not from the event's own
         * timestamp.
         */
        public long elapsedRealtime = AmapContext.getPlatformStatus().getElapsedRealtime();
        public long wallTimeMillis = AmapContext.getPlatformStatus().getCurrentTimeMillis();
        public int accuracy;
        public float[] values;
    }

    public final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            Sample sample = new Sample();
            sample.accuracy = event.accuracy;
            // The values are cloned because the framework may reuse a SensorEvent and its array
            // after the callback returns.
            sample.values = event.values.clone();
            lock.writeLock().lock();
            try {
                samples.add(sample);
                // With bufferSize 3, a fourth reading removes the first; a bufferSize of 0 or
                // below still keeps one reading.
                if (samples.size() > Math.max(config.bufferSize, 1)) {
                    samples.remove(0);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public SensorSampleTask(AmapLooper looper, GnssConfig config, int sensorType) {
        super(looper);
        this.config = config;
        this.sensorType = sensorType;
    }

    public SensorManager sensorManager() {
        return (SensorManager) AMapAppGlobal.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void register() {
        // A device without this sensor type registers nothing, so no samples arrive and encode
        // returns -1.
        Sensor sensor = sensorManager().getDefaultSensor(sensorType);
        if (sensor != null) {
            // The Handler on the task's looper makes the readings arrive on that looper's thread.
            sensorManager().registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL, new Handler(looper.getLooper()));
        }
    }

    @Override
    public void unregister() {
        sensorManager().unregisterListener(sensorListener);
    }

    /**
     * Writes and forgets the readings kept since the last upload; -1 with none.
     */
    @Override
    public int encode(FlatBufferBuilder builder) {
        // The write lock is taken rather than a read lock because the list is cleared here.
        lock.writeLock().lock();
        try {
            if (samples.isEmpty()) {
                return -1;
            }
            int[] offsets = new int[samples.size()];
            for (int i = 0; i < offsets.length; i++) {
                Sample sample = samples.get(i);
                // FlatBuffers builds vectors back to front: after startVector with 4-byte elements
                // and 4-byte alignment, the floats are added from last to first so the finished
                // vector reads in the original order.
                builder.startVector(4, sample.values.length, 4);
                for (int j = sample.values.length - 1; j >= 0; j--) {
                    builder.addFloat(sample.values[j]);
                }
                int values = builder.endVector();
                offsets[i] = SampleTable.createSample(builder, sample.elapsedRealtime, sample.wallTimeMillis, sample.accuracy, values);
            }
            // Clearing after writing means each reading is uploaded once.
            samples.clear();
            return GnssSink.writeRecords(builder, offsets);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
