package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the risk modules: size, read, delete, move and unzip. Failures are logged and
 * answered with an empty or false result.
 */
public class FileUtils2 {
    /**
     * The bytes under a file or folder, 0 when it doesn't exist.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            size += getSize(children[i]);
        }
        return size;
    }

    /**
     * The file's text (UTF-8), null when it can't be read.
     */
    public static String readFileToString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            ErrorLogger.logError(e);
            return null;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    public static boolean deletePath(String path) {
        return deleteFile(new File(path));
    }

    public static boolean deleteDirectory(String path) {
        return FileUtils.delete(new File(path));
    }

    /**
     * Replaces target with source.
     */
    public static boolean moveFile(File source, File target) {
        target.delete();
        return source.renameTo(target);
    }

    /**
     * Moves each entry of source into target (replacing entries of the same name), then removes
     * source when every entry was moved.
     */
    public static void moveDirectory(File source, File target) {
        target.mkdirs();
        File[] children = source.listFiles();
        boolean moved = true;
        for (int i = 0; children != null && i < children.length; i++) {
            File to = new File(target, children[i].getName());
            FileUtils.delete(to);
            moved &= children[i].renameTo(to);
        }
        if (moved) {
            FileUtils.delete(source);
        }
    }

    /**
     * Extracts the zip into the folder and returns the files written; entries that would land
     * outside the folder are skipped. An unreadable zip gives an empty list.
     */
    public static List<File> unzip(String zipPath, String folder) {
        List<File> files = new ArrayList<>();
        File root = new File(folder);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            String rootPath = root.getCanonicalPath() + File.separator;
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
                files.add(target);
            }
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }
        return files;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
