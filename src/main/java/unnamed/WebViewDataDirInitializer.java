/*
 * Startup task that, as a side effect of getName, prepares the WebView data directory for the
 * current process on Android 9 and later. A process other than the main one gets its own directory
 * suffix. The lock file in that process's WebView directory is then tested, and it is deleted and
 * recreated when it cannot be locked. Failures are logged rather than thrown.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class WebViewDataDirInitializer extends StartupTask<String> {

    public static void initWebViewDataDirectory(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            String processName = Application.getProcessName();
            String packageName = context.getPackageName();
            String suffix = "";
            // For process pkg:remote of package pkg, the suffix is pkg:remote and the path uses
            // app_webview_pkg:remote, while the main process keeps app_webview. An empty process
            // name falls back to the package name.
            if (!TextUtils.equals(packageName, processName)) {
                suffix = TextUtils.isEmpty(processName) ? packageName : processName;
                // WebView allows this only before its first use in the process; any exception is
                // caught and logged below.
                WebView.setDataDirectorySuffix(suffix);
                suffix = "_" + suffix;
            }
            lockWebViewDataDir(context, suffix);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Creates an empty lock file when the flag is true and the file is missing; callers pass the
     * result of a delete, so a removed lock file is replaced.
     */
    public static void deleteLockFileIfRequested(File lockFile, boolean delete) {
        try {
            if (delete && !lockFile.exists()) {
                FileUtils.createFile(lockFile);
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void lockWebViewDataDir(Context context, String suffix) {
        String lockDirPath = context.getDataDir().getAbsolutePath() + "/app_webview" + suffix;
        String lockFileName = lockDirPath + "/webview_data.lock";

        File lockFile = new File(lockFileName);
        if (!lockFile.exists()) {
            return;
        }

        FileLock lock = null;
        try (RandomAccessFile file = new RandomAccessFile(lockFile, "rw")) {
            FileChannel channel = file.getChannel();
            lock = channel.tryLock();
            // Getting the lock means no process holds it, so it is released at once.
            if (lock != null) {
                lock.close();
            } else {
                // Another process holds the lock: drop the lock file.
                boolean deleted = lockFile.delete();
                deleteLockFileIfRequested(lockFile, deleted);
            }
        } catch (Exception e) {
            // Any failure, such as a lock this process already holds, also deletes and recreates
            // the file.
            boolean deleted = false;
            if (lockFile.exists()) {
                deleted = lockFile.delete();
            }
            deleteLockFileIfRequested(lockFile, deleted);
        }
    }

    @Nullable
    @Override
    public String getName(@NonNull Context context) {
        initWebViewDataDirectory(context);
        return WebViewDataDirInitializer.class.getSimpleName();
    }

    @Override
    public boolean isAsyncInit() {
        return true;
    }

    @Override
    public boolean needsMainThread() {
        return true;
    }
}
