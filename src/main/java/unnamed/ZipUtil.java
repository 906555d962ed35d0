/*
 * Writes a zip archive from a file or directory tree. zipDirectory opens the output and hands
 * either the single file or each top-level child to addFileToZip. addFileToZip recurses into
 * subdirectories, builds entry names from folder names and copies bytes in 4096-byte chunks. Both
 * methods close their streams on every path and rethrow the original failure.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {
    public static void zipDirectory(String srcDir, String zipFilePath) throws IOException {
        ZipOutputStream zipOut = null;
        try {
            File zipFile = new File(zipFilePath);
            File srcDirFile = new File(srcDir);
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            // A plain file becomes one entry named after it. For a directory only its children are
            // added, so /a holding b/c.txt yields the entry "b/c.txt" without "a/".
            if (srcDirFile.isFile()) {
                addFileToZip(zipOut, srcDirFile, "");
            } else {
                File[] files = srcDirFile.listFiles();
                // A missing path ends up here as well, since isFile is false for it; the output
                // file has already been created by then.
                if (files == null) {
                    throw new IOException("Cannot list directory: " + srcDir);
                }
                for (int i = 0; i < files.length; i++) {
                    addFileToZip(zipOut, files[i], "");
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e2;
                }
            }
            throw e2;
        } catch (Throwable th) {
            if (zipOut != null) {
                try {
                    zipOut.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                    throw th;
                }
            }
            throw th;
        }
        try {
            // Closing on success finishes the archive, and a failure here still propagates to the
            // caller.
            zipOut.close();
        } catch (IOException e4) {
            e4.printStackTrace();
            throw e4;
        }
    }

    public static void addFileToZip(ZipOutputStream zipOut, File baseDir, String prefix) throws IOException {
        FileInputStream fileInputStream = null;
        try {
            if (baseDir.isDirectory()) {
                File[] files = baseDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // The prefix grows by one folder name per level; an empty directory produces
                    // no entry.
                    addFileToZip(zipOut, files[i], prefix + baseDir.getName() + "/");
                }
            } else {
                byte[] buffer = new byte[4096];
                fileInputStream = new FileInputStream(baseDir);
                // The entry must be opened before its bytes are written, and closeEntry finishes
                // it before the next entry starts.
                zipOut.putNextEntry(new ZipEntry(prefix + baseDir.getName()));
                while (true) {
                    int length = fileInputStream.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    zipOut.write(buffer, 0, length);
                }
                zipOut.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If no stream was opened yet there is nothing to close, so the error is rethrown
            // directly.
            if (fileInputStream == null) {
                throw e;
            }
            try {
                fileInputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            throw e;
        } catch (Throwable th) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                    throw th;
                }
            }
            throw th;
        }
        // directories open no stream
        if (fileInputStream == null) {
            return;
        }
        try {
            // Unlike zipDirectory, a close failure on the success path is only printed, not
            // thrown.
            fileInputStream.close();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
    }
}
