/*
 * A PollingTask whose check passes while the telephony service lists at least one cell. The
 * interval and timeout are handed to the base class.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.amap.location.support.handler.AmapLooper;
import com.valdevia.global.AMapAppGlobal;

import java.util.List;

/**
 * Holds while the system has seen cells within the timeout.
 */
@SuppressLint("MissingPermission")
public class CellScanTask extends PollingTask {
    public CellScanTask(AmapLooper looper, SensorTaskCallback callback, int interval, int timeout) {
        super(looper, callback, interval, timeout);
    }

    /**
     * Each poll asks for all cell info afresh. A null or empty list fails the check, for example
     * when no cell is visible.
     */
    @Override
    public boolean poll() {
        List<CellInfo> cells = ((TelephonyManager) AMapAppGlobal.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();
        return cells != null && !cells.isEmpty();
    }
}
