/*
 * Buffers raw GNSS measurement events from the system location service. On encode it turns every
 * measurement of every buffered event into a FlatBuffers record, writes them as one vector and
 * empties the buffer. register and unregister attach and detach the callback on the task's looper,
 * and the callback and encode share the base class's lock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.LocationManager;
import android.os.Handler;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;
import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects raw GNSS measurements (the last bufferSize events), each a RecordTable record (clock
 * time, time offset, svid, signal, constellation).
 */
@SuppressLint("MissingPermission")
public class GnssMeasurementTask extends ListeningTask {
    public final GnssConfig config;
    public final List<GnssMeasurementsEvent> events = new ArrayList<>();

    public final GnssMeasurementsEvent.Callback measurementsCallback = new GnssMeasurementsEvent.Callback() {
        @Override
        public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
            lock.writeLock().lock();
            try {
                events.add(event);
                // Keeps at most bufferSize events, dropping the oldest. A bufferSize of 0 or less
                // still keeps one: with 0, the second event evicts the first.
                if (events.size() > Math.max(config.bufferSize, 1)) {
                    events.remove(0);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }
    };

    public GnssMeasurementTask(AmapLooper looper, GnssConfig config) {
        super(looper);
        this.config = config;
    }

    public LocationManager locationManager() {
        return (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void register() {
        // The Handler makes the callback run on the task's looper thread.
        locationManager().registerGnssMeasurementsCallback(measurementsCallback, new Handler(looper.getLooper()));
    }

    @Override
    public void unregister() {
        locationManager().unregisterGnssMeasurementsCallback(measurementsCallback);
    }

    @Override
    public int encode(FlatBufferBuilder builder) {
        // Takes the write lock, not the read lock, because the buffer is cleared here.
        lock.writeLock().lock();
        try {
            List<Integer> offsets = new ArrayList<>();
            for (GnssMeasurementsEvent event : events) {
                for (GnssMeasurement measurement : event.getMeasurements()) {
                    // The casts truncate the time offset and C/N0, so 37.8 dB-Hz is stored as 37.
                    offsets.add(RecordTable.createRecord(builder, event.getClock().getTimeNanos(), (long) measurement.getTimeOffsetNanos(),
                            measurement.getSvid(), (int) measurement.getCn0DbHz(), 0, 0, measurement.getState(),
                            measurement.getConstellationType(), 0));
                }
            }
            // Cleared even when nothing was encoded, so each event is encoded at most once.
            events.clear();
            if (offsets.isEmpty()) {
                // -1 means no records; events that carry no measurements also end here.
                return -1;
            }
            int[] records = new int[offsets.size()];
            for (int i = 0; i < records.length; i++) {
                records[i] = offsets.get(i);
            }
            return GnssSink.writeRecords(builder, records);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
