package com.amap.location.support.bean.bluetooth;

/**
 * Stand-in for the location support library's iBeacon, which is not part of this build: whether it
 * is connected and its device type.
 */
public class AmapBluetoothIBeacon extends AmapBluetooth {
    public boolean connected;
    public int subDeviceType;
}
