package unnamed;

/**
 * The iBeacon trigger's settings: the scan interval and the device type it waits for.
 */
public class BluetoothState {
    public long interval;
    public int deviceType;

    public BluetoothState(long interval, int deviceType) {
        this.interval = interval;
        this.deviceType = deviceType;
    }
}
