/*
 * Deletes everything inside the application's cache directory, depth first, while the directory
 * itself stays.
 */
package unnamed;

import com.valdevia.global.AMapAppGlobal;

import java.io.File;

/**
 * Empties the app's cache folder.
 */
public class CacheCleaner {
    public static void clear() {
        File[] files = AMapAppGlobal.getApplication().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    /**
     * Children go first because File.delete does not remove a non-empty directory; listFiles gives
     * null for a plain file, which ends the recursion.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
