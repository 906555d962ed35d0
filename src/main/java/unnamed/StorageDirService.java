package unnamed;

import java.io.File;

/**
 * Gives the storage directory of a module.
 */
public interface StorageDirService {
    File getDir(String module);
}
