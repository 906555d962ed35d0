/*
 * On each poll that PollingTask schedules on the given looper and interval, reports whether the
 * system's latest Wi-Fi scan results hold any network.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.amap.location.support.handler.AmapLooper;
import com.valdevia.global.AMapAppGlobal;

import java.util.List;

/**
 * Holds while the system's last Wi-Fi scan found networks.
 */
public class WifiScanTask extends PollingTask {
    public WifiScanTask(AmapLooper looper, SensorTaskCallback callback, int interval) {
        super(looper, callback, interval, 0);
    }

    @Override
    public boolean poll() {
        List<ScanResult> results = ((WifiManager) AMapAppGlobal.getApplication().getSystemService(Context.WIFI_SERVICE)).getScanResults();
        // A null result list and an empty one both count as no networks, so poll returns false.
        return results != null && !results.isEmpty();
    }
}
