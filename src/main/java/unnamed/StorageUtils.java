package unnamed;

import com.valdevia.global.AMapAppGlobal;

/**
 * The app's storage folders.
 */
public class StorageUtils {
    /**
     * The app's private files folder.
     */
    public static String getDataDir() {
        return AMapAppGlobal.getApplication().getFilesDir().getAbsolutePath();
    }
}
