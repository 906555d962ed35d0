/*
 * Copies audio files into a disk LRU cache under the app's media/audio directory and finds them
 * again by key. The directory is resolved when the singleton is built. The cache itself is opened
 * lazily by initDiskCache, guarded by the static sPrepared flag and LOCK. saveSync checks its
 * input and calling thread, then writeToCache copies the source through writeFileToStream, commits
 * or aborts the entry, and deletes the source in the background.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.autonavi.minimap.ajx3.loader.picasso.DiskLruCache;
import com.autonavi.utils.io.FileUtil;
import com.autonavi.utils.io.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Audio cache for im.
 */
public class AudioCache {

    /**
     * Monitor for the double-checked open in initDiskCache; static, so all instances share it.
     */
    public static final byte[] LOCK = new byte[0];
    public DiskLruCache diskCache;
    /**
     * Resolved at construction; null when the directory cannot be created, which makes every
     * initDiskCache attempt fail.
     */
    public volatile String cacheDir = getAudioDirectory();
    /**
     * Set only after the open succeeds; volatile so the unlocked first check in initDiskCache sees
     * a finished open.
     */
    public volatile static boolean sPrepared;

    /**
     * Returns the absolute path of the entry's index-0 file, or "" when the cache is not open, the
     * key has no snapshot, the file is gone or the lookup throws (logged).
     */
    public final String getFromDiskCache(String key) {
        String path = "";
        long startTime = SystemClock.elapsedRealtime();
        if (diskCache == null) {
            return path;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                File file = snapshot.getFile(0);
                if (file != null && file.exists()) {
                    path = file.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            Log3.error("IMAudioCache", "getInner() error:" + Log.getStackTraceString(e));
        }
        Log3.info("IMAudioCache", "get() key:" + key + ",path:" + path);
        if (ServiceLocator.getService(AppProvider.class).getAppComponent().getConfig().isDebug()) {
            Log3.debug("IMAudioCache", "getInner() elapsed time:" + (SystemClock.elapsedRealtime() - startTime));
        }
        return path;
    }

    public final void initDiskCache() {
        long start = SystemClock.elapsedRealtime();
        // The outer check skips locking once prepared, and the inner one stops two threads that
        // both saw false from opening twice. A failed open leaves sPrepared false, so the next
        // call tries again.
        if (!sPrepared) {
            synchronized (LOCK) {
                if (!sPrepared) {
                    try {
                        if (cacheDir == null) {
                            throw new IOException("audio directory unavailable");
                        }
                        diskCache = DiskLruCache.open(new File(cacheDir), 1, 1, 31457280L, 3000);
                        sPrepared = true;
                    } catch (IOException e) {
                        Log3.error("IMAudioCache", "init() error:" + Log.getStackTraceString(e));
                    }
                }
            }
        }
        Log3.info("IMAudioCache", "prepareLoadFile() time:" + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * Unlike getCachedPath, this never opens the cache: before preparation it looks for a file
     * named key followed by "0" directly in cacheDir.
     */
    public String getLocalPath(String key) {
        if (!sPrepared) {
            Log3.error("IMAudioCache", "getFromMemory() cache has not prepare!!!");
            File file = new File(cacheDir, key + "0");
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            return "";
        } else {
            return getFromDiskCache(key);
        }
    }

    /**
     * Returns the stored copy's path, or "" when the source is missing or is a directory, the
     * cache is not open, no editor is obtained or the copy fails. Once an editor is obtained, the
     * source is deleted whether or not the copy succeeded.
     */
    public final String writeToCache(@NonNull String key, @NonNull String filePath) {
        long start = SystemClock.elapsedRealtime();
        String resultPath = "";
        try {
            File temp = new File(filePath);
            if (!temp.exists() || temp.isDirectory()) {
                Log3.error("IMAudioCache", "writeInner() file not exits,key:" + key + ",filePath:" + filePath);
                return "";
            }
            if (!sPrepared) {
                initDiskCache();
            }
            // diskCache stays null if initDiskCache failed; then nothing is written, the source is
            // kept and "" is returned.
            DiskLruCache.Editor editor = diskCache == null ? null : diskCache.edit(key);
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);
                // The stream is closed here, not in writeFileToStream. A close failure counts as a
                // failed write, so the partial entry is aborted instead of committed.
                boolean written = writeFileToStream(outputStream, filePath);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    written = false;
                    Log3.error("IMAudioCache", "writeInner() close error:" + Log.getStackTraceString(e));
                }
                if (written) {
                    editor.commit();
                    DiskLruCache.Snapshot snapshot = diskCache.get(key);
                    resultPath = snapshot.getFile(0).getAbsolutePath();
                } else {
                    editor.abort();
                    Log3.error("IMAudioCache", "writeInner() abort key:" + key + ",filePath:" + filePath);

                }
                IoScheduler.getInstance().execute(() -> {
                    try {
                        FileUtil.deleteFile(temp);
                    } catch (Exception e) {
                        Log3.error("IMAudioCache", "writeInner() deleteFile error:" + Log.getStackTraceString(e));
                    }
                });
            }
        } catch (IOException e) {
            Log3.error("IMAudioCache", "writeInner() error:" + Log.getStackTraceString(e));
        }
        Log3.info("IMAudioCache", "writeInner() successful key:" + key + ",filePath:" + filePath + ",resultPath:" + resultPath);
        if (ServiceLocator.getService(AppProvider.class).getAppComponent().getConfig().isDebug()) {
            Log3.debug("IMAudioCache", "writeInner() elapsed time:" + (SystemClock.elapsedRealtime() - start));
        }
        return resultPath;
    }

    public String getCachedPath(@Nullable String key) {
        if (!sPrepared) {
            initDiskCache();
        }
        return getFromDiskCache(key);
    }

    /**
     * 同步保存到缓存中
     * 子线程调用
     *
     * @param key      缓存key
     * @param filePath 源文件路径
     */
    public String saveSync(@NonNull String key, @NonNull String filePath) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(filePath)) {
            Log3.error("IMAudioCache", "saveSync() param error,key:" + key + ",filePath:" + filePath);
            return "";
        }
        // On the main thread the call is logged and, only in debug builds, rejected; release
        // builds still do the blocking copy.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Log3.error("IMAudioCache", " saveSync() please call this method in child thread,key:" + key + ",filePath:" + filePath);
            if (ServiceLocator.getService(AppProvider.class).getAppComponent().getConfig().isDebug()) {
                throw new IllegalStateException("IMAudioCache saveSync() please call this method in child thread,key:" + key + ",filePath:" + filePath);
            }
        }
        return writeToCache(key, filePath);
    }

    /**
     * Succeeds only when the bytes copied equal the file length, e.g. 4096 of a 4096-byte file.
     * Only the input is closed here.
     */
    public final boolean writeFileToStream(OutputStream outputStream, String srcPath) {
        File file = new File(srcPath);
        try {
            long copySize;
            try (InputStream inputStream = FileUtil.openInputStream(file)) {
                copySize = IOUtil.copyLarge(inputStream, outputStream);
            }
            if (copySize == file.length()) {
                return true;
            }
            Log3.error("IMAudioCache", "writeDisk() error srcSize:" + file.length() + ",copySize:" + copySize);
        } catch (IOException e) {
            Log3.error("IMAudioCache", "writeDisk() error:" + Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Creates <root>/media/audio if absent; null when mkdirs fails.
     */
    public final String getAudioDirectory() {
        File file = new File(StorageDirProvider.getRootDir(), "media" + File.separator + "audio");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log3.error("IMAudioCache", "getAudioPath() mkdirs error.");
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The instance is built when this holder class is first initialized, which the first
     * getInstance call triggers.
     */
    public static class AudioCacheHolder {

        public static final AudioCache instance = new AudioCache();

        public static AudioCache getInstance() {
            return instance;
        }
    }

    public static AudioCache getInstance() {
        return AudioCacheHolder.getInstance();
    }

    public AudioCache() {
    }
}
