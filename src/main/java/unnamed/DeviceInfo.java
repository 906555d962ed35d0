/*
 * Public mutable holder of device and app identity strings, with no behavior.
 */
package unnamed;

public class DeviceInfo {
    public String model;
    public String brand;
    public String osVersion;
    public String appVersion;
    public String deviceId;
    public String channel;
    public String imsi;
}
