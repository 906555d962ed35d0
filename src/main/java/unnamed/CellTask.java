/*
 * Encodes a snapshot of the visible cells into a FlatBuffers builder, one record per cell, handed
 * to GnssSink.writeRecords. The cell list is read when encode is called, not delivered by
 * callbacks, so register and unregister have nothing to set up. Encoding happens only while the
 * task is listening or resumed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.google.flatbuffers.FlatBufferBuilder;
import com.valdevia.global.AMapAppGlobal;

import java.util.List;

/**
 * Collects the cells the system sees while the collector is on, each a RecordBuilder record
 * (time, cell id, kind, area code, signal in dBm).
 */
@SuppressLint("MissingPermission")
public class CellTask extends ListeningTask {
    public final GnssConfig config;

    public CellTask(AmapLooper looper, GnssConfig config) {
        super(looper);
        this.config = config;
    }

    @Override
    public void register() {
    }

    @Override
    public void unregister() {
    }

    /**
     * Returns -1 when the task is neither listening nor resumed or no cell is listed; otherwise
     * returns what GnssSink.writeRecords gives for the record offsets.
     */
    @Override
    public int encode(FlatBufferBuilder builder) {
        if (!listening && !resumed) {
            return -1;
        }
        List<CellInfo> cells = ((TelephonyManager) AMapAppGlobal.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();
        if (cells == null || cells.isEmpty()) {
            return -1;
        }
        // Every record from one call shares this single timestamp.
        long now = AmapContext.getPlatformStatus().getCurrentTimeMillis();
        // One offset per cell, kept in the order the system listed them.
        int[] offsets = new int[cells.size()];
        for (int i = 0; i < offsets.length; i++) {
            CellInfo cell = cells.get(i);
            // Cells of any other kind, such as CDMA, keep kind "unknown" with id and area 0, yet
            // still get a record carrying their signal strength.
            String kind = "unknown";
            int cid = 0;
            int area = 0;
            // LTE takes the identity's ci and tracking area code; GSM and WCDMA take cid and
            // location area code.
            if (cell instanceof CellInfoLte) {
                kind = "lte";
                cid = ((CellInfoLte) cell).getCellIdentity().getCi();
                area = ((CellInfoLte) cell).getCellIdentity().getTac();
            } else if (cell instanceof CellInfoGsm) {
                kind = "gsm";
                cid = ((CellInfoGsm) cell).getCellIdentity().getCid();
                area = ((CellInfoGsm) cell).getCellIdentity().getLac();
            } else if (cell instanceof CellInfoWcdma) {
                kind = "wcdma";
                cid = ((CellInfoWcdma) cell).getCellIdentity().getCid();
                area = ((CellInfoWcdma) cell).getCellIdentity().getLac();
            }
            // The kind string is built in the argument list, so it is already in the buffer before
            // createRecord runs.
            offsets[i] = RecordBuilder.createRecord(builder, now, cid, builder.createString(kind), area, cell.getCellSignalStrength().getDbm());
        }
        return GnssSink.writeRecords(builder, offsets);
    }
}
