/*
 * Sensor task that reports whether a connected iBeacon of a configured device type is present.
 * start subscribes the listener to iBeacon updates on the task's looper, but only when Bluetooth
 * is enabled. Each non-empty update recomputes state, and callback.onStateChanged fires only when
 * the new state differs from the last reported one. isSatisfied is true while state is 1.
 */
package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.bluetooth.AmapBluetooth;
import com.amap.location.support.bean.bluetooth.AmapBluetoothIBeacon;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.bluetooth.AmapIBeaconListener;

import java.util.List;

/**
 * iBeacon扫描器
 */

public class IBeaconScanner extends SensorTask {
    /**
     * Read on every callback, so changes to its interval or deviceType take effect without a
     * restart.
     */
    public BluetoothState bluetoothState;

    public IBeaconScanner(AmapLooper amapLooper, SensorTaskCallback scanConfig, BluetoothState bluetoothState) {
        super(amapLooper, scanConfig);
        this.bluetoothState = bluetoothState;
    }

    public AmapIBeaconListener iBeaconListener = new AmapIBeaconListener() {
        @Override
        public long getInterval() {
            return bluetoothState.interval;
        }

        @Override
        public int getBluetoothType() {
            return 2;
        }

        @Override
        public void onBluetoothChanged(int arg0, List<AmapBluetooth> bluetoothList) {
            // A null or empty list leaves state and reportedState unchanged.
            if (bluetoothList != null && bluetoothList.size() > 0) {
                boolean isLive = false;
                int newState = 0;
                // Only the first connected iBeacon counts: if its subDeviceType differs, the
                // result is 0 even when a later beacon matches.
                for (int i = 0; i < bluetoothList.size(); i++) {
                    AmapBluetooth bluetooth = bluetoothList.get(i);
                    if (bluetooth instanceof AmapBluetoothIBeacon) {
                        AmapBluetoothIBeacon beacon = (AmapBluetoothIBeacon) bluetooth;
                        if (beacon.connected) {
                            isLive = true;
                            newState = beacon.subDeviceType;
                            break;
                        }
                    }
                }
                // 1: a connected iBeacon of the configured device type was found, 0: otherwise
                newState = (isLive && newState == bluetoothState.deviceType) ? 1 : 0;
                state = newState;

                if (reportedState != state) {
                    callback.onStateChanged();
                }
                reportedState = state;
            }

        }
    };

    @Override
    public boolean isSatisfied() {
        return state == 1;
    }

    @Override
    public void stop() {
        AmapContext.getSignalManager().getBluetooth().removeIBeaconUpdate(iBeaconListener);
    }

    @Override
    public void start() {
        boolean isOpen = AmapContext.getSignalManager().getBluetooth().isBluetoothEnable();
        if (isOpen) {
            AmapContext.getSignalManager().getBluetooth().requestIBeaconUpdate(iBeaconListener, looper.getLooper());
        }
    }
}
