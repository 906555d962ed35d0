package com.amap.location.support.signal.bluetooth;

import com.amap.location.support.bean.bluetooth.AmapBluetooth;

import java.util.List;

/**
 * Stand-in for the location support library's iBeacon listener, which is not part of this build.
 */
public interface AmapIBeaconListener {
    long getInterval();

    int getBluetoothType();

    void onBluetoothChanged(int type, List<AmapBluetooth> bluetoothList);
}
