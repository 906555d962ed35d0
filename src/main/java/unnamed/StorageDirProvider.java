package unnamed;

import java.io.File;

/**
 * The app's storage root: the storage service's folder of no module.
 */
public class StorageDirProvider {
    public static File getRootDir() {
        return ServiceLocator.get(StorageDirService.class).getDir(null);
    }
}
