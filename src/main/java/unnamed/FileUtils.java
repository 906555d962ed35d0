package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
        return FileDeleter.delete(file);
    }

    /**
     * Makes the folder with its missing parents; true when it exists afterwards.
     */
    public static boolean createDir(File dir) {
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * Writes the text (UTF-8) to the path, replacing the file; false when that fails.
     */
    public static boolean writeFile(String content, String path) {
        try {
            File file = new File(path);
            createFile(file);
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            ErrorLogger.logError(e);
            return false;
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The names of the entries of a folder; none when it isn't one.
     */
    public static List<String> listBundleNames(String dir) {
        List<String> names = new ArrayList<>();
        String[] list = dir == null ? null : new File(dir).list();
        if (list != null) {
            for (String name : list) {
                names.add(name);
            }
        }
        return names;
    }

    public static boolean delete(String path) {
        return path == null || delete(new File(path));
    }
}
