package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Creates the file, empty, with its missing parent folders; false when it already exists.
     */
    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        return file.createNewFile();
    }

    /**
     * Deletes the file, or the folder with all it holds; true when nothing is left.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Makes the folder with its missing parents; true when it exists afterwards.
     */
    public static boolean createDir(File dir) {
        return dir.mkdirs() || dir.isDirectory();
    }
}
