package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.valdevia.global.AMapAppGlobal;

/**
 * Holds when the app's storage has more free space than GatherConfig.minFreeStorageBytes (looked
 * at on start).
 */
public class StorageTask extends PollingTask {
    public StorageTask(AmapLooper looper, SensorTaskCallback callback) {
        super(looper, callback, 0, 0);
    }

    @Override
    public boolean poll() {
        return AMapAppGlobal.getApplication().getFilesDir().getUsableSpace() > GatherConfig.minFreeStorageBytes;
    }
}
