package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.bluetooth.AmapBluetooth;
import com.amap.location.support.bean.bluetooth.AmapBluetoothIBeacon;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.bluetooth.AmapIBeaconListener;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the iBeacons reported while the collector is on, each a RecordBuilder record (time,
 * device type, address, connected 1/0).
 */
public class BluetoothTask extends ListeningTask {
    public static final int IBEACON_TYPE = 2;
    public final GnssConfig config;
    public final List<AmapBluetooth> found = new ArrayList<>();
    public long foundAt;

    public final AmapIBeaconListener listener = new AmapIBeaconListener() {
        @Override
        public long getInterval() {
            return 0L;
        }

        @Override
        public int getBluetoothType() {
            return IBEACON_TYPE;
        }

        @Override
        public void onBluetoothChanged(int type, List<AmapBluetooth> bluetoothList) {
            lock.writeLock().lock();
            try {
                found.clear();
                found.addAll(bluetoothList);
                foundAt = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            } finally {
                lock.writeLock().unlock();
            }
        }
    };

    public BluetoothTask(AmapLooper looper, GnssConfig config) {
        super(looper);
        this.config = config;
    }

    @Override
    public void register() {
        AmapContext.getSignalManager().getBluetooth().requestIBeaconUpdate(listener, looper.getLooper());
    }

    @Override
    public void unregister() {
        AmapContext.getSignalManager().getBluetooth().removeIBeaconUpdate(listener);
    }

    @Override
    public int encode(FlatBufferBuilder builder) {
        lock.writeLock().lock();
        try {
            if (found.isEmpty()) {
                return -1;
            }
            int[] offsets = new int[found.size()];
            for (int i = 0; i < offsets.length; i++) {
                AmapBluetooth device = found.get(i);
                boolean beacon = device instanceof AmapBluetoothIBeacon;
                int type = beacon ? ((AmapBluetoothIBeacon) device).subDeviceType : 0;
                int connected = beacon && ((AmapBluetoothIBeacon) device).connected ? 1 : 0;
                offsets[i] = RecordBuilder.createRecord(builder, foundAt, type, builder.createString(device.mac == null ? "" : device.mac), connected, 0L);
            }
            found.clear();
            return GnssSink.writeRecords(builder, offsets);
        } finally {
            lock.writeLock().unlock();
        }
    }
}
