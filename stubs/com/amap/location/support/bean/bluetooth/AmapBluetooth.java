package com.amap.location.support.bean.bluetooth;

/**
 * Stand-in for the location support library's Bluetooth device, which is not part of this build:
 * its address.
 */
public class AmapBluetooth {
    public String mac;
}
