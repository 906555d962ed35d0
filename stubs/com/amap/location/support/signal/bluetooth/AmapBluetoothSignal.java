package com.amap.location.support.signal.bluetooth;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.location.support.bean.bluetooth.AmapBluetooth;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the location support library's Bluetooth signal source, which is not part of this
 * build. Whether Bluetooth is on comes from Android's BluetoothAdapter. There is no iBeacon
 * scanner here: the beacons a device reports are handed to it (onIBeaconsFound) and reach each
 * listener of their type on its looper.
 */
public class AmapBluetoothSignal {
    public final Context context;
    public static final Map<AmapIBeaconListener, Handler> iBeaconListeners = new ConcurrentHashMap<>();

    public AmapBluetoothSignal(Context context) {
        this.context = context;
    }

    public boolean isBluetoothEnable() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled();
    }

    public void requestIBeaconUpdate(AmapIBeaconListener listener, Looper looper) {
        iBeaconListeners.put(listener, new Handler(looper));
    }

    public void removeIBeaconUpdate(AmapIBeaconListener listener) {
        iBeaconListeners.remove(listener);
    }

    public void onIBeaconsFound(final int type, final List<AmapBluetooth> beacons) {
        for (Map.Entry<AmapIBeaconListener, Handler> entry : iBeaconListeners.entrySet()) {
            final AmapIBeaconListener listener = entry.getKey();
            if (listener.getBluetoothType() == type) {
                entry.getValue().post(() -> listener.onBluetoothChanged(type, beacons));
            }
        }
    }
}
