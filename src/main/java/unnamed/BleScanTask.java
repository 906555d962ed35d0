package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;

/**
 * Holds while Bluetooth has been on within the timeout.
 */
public class BleScanTask extends PollingTask {
    public BleScanTask(AmapLooper looper, SensorTaskCallback callback, int interval, int timeout) {
        super(looper, callback, interval, timeout);
    }

    @Override
    public boolean poll() {
        return AmapContext.getSignalManager().getBluetooth().isBluetoothEnable();
    }
}
