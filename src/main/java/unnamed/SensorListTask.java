/*
 * On each encode, reads the full sensor list from the system SensorManager and writes one record
 * per sensor, all stamped with the same current time. The offsets are then handed to
 * GnssSink.writeRecords. register and unregister do nothing, because the list is read on demand
 * instead of through a listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;
import com.valdevia.global.AMapAppGlobal;

import java.util.List;

/**
 * Collects the device's sensors (type, name, version, power in µA), written as RecordBuilder
 * records while the collector is on.
 */
public class SensorListTask extends ListeningTask {
    public final GnssConfig config;

    public SensorListTask(AmapLooper looper, GnssConfig config) {
        super(looper);
        this.config = config;
    }

    @Override
    public void register() {
    }

    @Override
    public void unregister() {
    }

    @Override
    public int encode(FlatBufferBuilder builder) {
        // -1 tells the caller that nothing was written; the list is encoded while either listening
        // or resumed is set.
        if (!listening && !resumed) {
            return -1;
        }
        SensorManager manager = (SensorManager) AMapAppGlobal.getApplication().getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
        if (sensors.isEmpty()) {
            return -1;
        }
        long now = AmapContext.getPlatformStatus().getCurrentTimeMillis();
        int[] offsets = new int[sensors.size()];
        for (int i = 0; i < offsets.length; i++) {
            Sensor sensor = sensors.get(i);
            // A null sensor name becomes an empty string, since the builder needs a string to
            // create.
            int name = builder.createString(sensor.getName() == null ? "" : sensor.getName());
            // getPower is in mA; multiplying by 1000 and truncating gives µA, so 0.25 mA becomes
            // 250.
            offsets[i] = RecordBuilder.createRecord(builder, now, sensor.getType(), name, sensor.getVersion(), (long) (sensor.getPower() * 1000));
        }
        return GnssSink.writeRecords(builder, offsets);
    }
}
