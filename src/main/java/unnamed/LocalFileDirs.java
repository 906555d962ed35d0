/*
 * Resolves and creates the app's local storage folders: an audio folder under StorageDirProvider's
 * root, a record folder inside it, and a folder on external storage named by the app config. The
 * audio and record getters create a missing folder and replace a plain file at the same path with
 * a folder, so callers get a usable directory path. deleteExpiredRecords prunes old files from the
 * record folder.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class LocalFileDirs {
    public LocalFileDirs() {
    }

    public static File getRecordDir() {
        // Goes through getAudioDir first, so the parent audio folder is repaired or created before
        // record is checked.
        File dir = new File(getAudioDir(), "record");
        if (dir.exists()) {
            if (dir.isFile()) {
                FileUtils.delete(dir);
                FileUtils.createDir(dir);
            }
        } else {
            FileUtils.createDir(dir);
        }

        return dir;
    }

    /** 删除修改时间早于 30 天的录音文件 */
    public static void deleteExpiredRecords() {
        File dir = getRecordDir();
        if (dir.exists()) {
            if (dir.isFile()) {
                return;
            }

            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                // 2592000000 ms is 30 × 24 × 3600 × 1000. A file whose lastModified reads 0, which
                // File returns when the time cannot be read, falls before any cutoff and is
                // deleted.
                long expireTime = System.currentTimeMillis() - 2592000000L;
                File[] fileArray = files;
                int count = files.length;

                for (int i = 0; i < count; ++i) {
                    File file = fileArray[i];
                    if (file.exists() && file.lastModified() < expireTime) {
                        FileUtils.delete(file);
                    }
                }
            }
        }

    }

    public static File getAudioDir() {
        File dir = new File(StorageDirProvider.getRootDir(), "audio");
        if (dir.exists()) {
            if (dir.isFile()) {
                FileUtils.delete(dir);
                FileUtils.createDir(dir);
            }
        } else {
            FileUtils.createDir(dir);
        }

        return dir;
    }

    public static String getSdCardRootPath() {
        String path;
        File rootDir;
        // Returns null unless the state is mounted; otherwise the folder named by the config value
        // sdRoot inside the external files directory, created with mkdir if absent.
        if (getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = ServiceLocator.getService(AppProvider.class).getApp().getContext().getExternalFilesDir(null);
            String sdRoot = ServiceLocator.getService(AppProvider.class).getApp().getConfig().getString("sdRoot");
            rootDir = new File(externalFilesDir, sdRoot);
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }
        } else {
            rootDir = null;
        }

        if (rootDir == null) {
            path = null;
        } else {
            path = rootDir.toString();
        }

        return path;
    }

    public static String getExternalStorageState() {
        String state;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            Logger2.logError(e);
            // An empty state never equals the mounted value, so getSdCardRootPath then returns
            // null.
            state = "";
        }

        return state;
    }

    public static String getRecordFilePath(String fileName) {
        File dir = getRecordDir();
        // The record folder is ensured, but fileName is joined as given and the file itself is not
        // created.
        return dir.getAbsolutePath() + File.separator + fileName;
    }
}
