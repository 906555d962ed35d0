// Stands in for the map app's file helpers: delete a file or folder, open a file to read.
package com.autonavi.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static InputStream openInputStream(File file) throws IOException {
        return new FileInputStream(file);
    }
}
