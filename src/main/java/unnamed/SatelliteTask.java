/*
 * Keeps the most recent GNSS status from the platform's callback and turns it into FlatBuffers
 * records on request. The callback runs on a handler for the task's looper and stores the status
 * and its arrival time under the inherited lock. encode takes the same lock, writes one table per
 * satellite and then drops the status, so each status is encoded at most once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;
import com.valdevia.global.AMapAppGlobal;

/**
 * Collects the satellites of the last GNSS status, each a TableBuilder record (used in fix,
 * constellation, svid, signal, time, azimuth, elevation).
 */
@SuppressLint("MissingPermission")
public class SatelliteTask extends ListeningTask {
    public final GnssConfig config;
    public GnssStatus lastStatus;
    public long lastStatusTime;

    public final GnssStatus.Callback statusCallback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // The status and its time are replaced together under the write lock, so encode never
            // pairs a new status with an old time.
            lock.writeLock().lock();
            try {
                lastStatus = status;
                lastStatusTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            } finally {
                lock.writeLock().unlock();
            }
        }
    };

    public SatelliteTask(AmapLooper looper, GnssConfig config) {
        super(looper);
        this.config = config;
    }

    public LocationManager locationManager() {
        return (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void register() {
        locationManager().registerGnssStatusCallback(statusCallback, new Handler(looper.getLooper()));
    }

    @Override
    public void unregister() {
        locationManager().unregisterGnssStatusCallback(statusCallback);
    }

    @Override
    public int encode(FlatBufferBuilder builder) {
        // Takes the write lock rather than a read lock because encoding also clears lastStatus.
        lock.writeLock().lock();
        try {
            // -1 means there is nothing to write: no status has arrived since the last encode, or
            // the status has no satellites.
            if (lastStatus == null || lastStatus.getSatelliteCount() == 0) {
                return -1;
            }
            int[] offsets = new int[lastStatus.getSatelliteCount()];
            for (int i = 0; i < offsets.length; i++) {
                // The int casts cut float readings to whole numbers, e.g. a signal of 42.7 dB-Hz
                // is written as 42 and an azimuth of 359.9 as 359.
                offsets[i] = TableBuilder.createTable(builder, (byte) (lastStatus.usedInFix(i) ? 1 : 0), (byte) lastStatus.getConstellationType(i),
                        lastStatus.getSvid(i), i, 0, (int) lastStatus.getCn0DbHz(i), lastStatusTime,
                        (int) lastStatus.getAzimuthDegrees(i), (int) lastStatus.getElevationDegrees(i), 0);
            }
            // Until the next callback, further calls to encode return -1 instead of sending the
            // same satellites again.
            lastStatus = null;
            return GnssSink.writeRecords(builder, offsets);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
