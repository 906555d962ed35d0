/*
 * Receives one data packet along with the string id it is reported under.
 */
package unnamed;

public interface DataCallback {
    void onData(String dataId, DataPacket packet);
}
