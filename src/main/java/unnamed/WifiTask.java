/*
 * Encodes the networks in the Wi-Fi manager's latest scan into a FlatBuffers vector of
 * RecordBuilder records, one per network, each time encode is called. The listening and resumed
 * flags kept by ListeningTask decide whether anything is written. register and unregister attach
 * nothing, so the records come only from the scan list read at encode time.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;
import com.valdevia.global.AMapAppGlobal;

import java.util.List;

/**
 * Collects the Wi-Fi networks of the system's last scan while the collector is on, each a
 * RecordBuilder record (scan time in µs, level, SSID, frequency, BSSID as a number).
 */
public class WifiTask extends ListeningTask {
    public final GnssConfig config;

    public WifiTask(AmapLooper looper, GnssConfig config) {
        super(looper);
        this.config = config;
    }

    @Override
    public void register() {
    }

    @Override
    public void unregister() {
    }

    @Override
    public int encode(FlatBufferBuilder builder) {
        // Returns -1 instead of an offset when the task is neither listening nor resumed, and
        // again below when the scan list is null or empty.
        if (!listening && !resumed) {
            return -1;
        }
        List<ScanResult> results = ((WifiManager) AMapAppGlobal.getApplication().getSystemService(Context.WIFI_SERVICE)).getScanResults();
        if (results == null || results.isEmpty()) {
            return -1;
        }
        int[] offsets = new int[results.size()];
        for (int i = 0; i < offsets.length; i++) {
            ScanResult result = results.get(i);
            // The SSID string is created before the record that refers to it by offset; a null
            // SSID is written as an empty string.
            int ssid = builder.createString(result.SSID == null ? "" : result.SSID);
            // The colons are dropped and the hex digits parsed as one base-16 number, e.g.
            // 00:11:22:33:44:55 gives 0x001122334455, which fits in a long; a null BSSID gives 0.
            long bssid = result.BSSID == null ? 0L : Long.parseLong(result.BSSID.replace(":", ""), 16);
            offsets[i] = RecordBuilder.createRecord(builder, result.timestamp, result.level, ssid, result.frequency, bssid);
        }
        return GnssSink.writeRecords(builder, offsets);
    }
}
