package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Crash capture for a unit. With no native capture library in the app, it catches what the Java
 * side can: it becomes the default uncaught-exception handler, writes each crash (thread and stack
 * trace) to "unit_time.log" in the crash folder (the app's files/crash when none is given), then
 * hands the crash on to the handler that was there before. A handler started again for the same
 * unit takes the place of the old one instead of adding to the chain. Failures go to the error
 * callback.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public String unit;
    public File crashDir;
    public NativeCrashHelper.ErrorCallback errorCallback;
    public Thread.UncaughtExceptionHandler previous;

    public void start(Context context, String unit, String crashFolder, NativeCrashHelper.ErrorCallback errorCallback) {
        this.unit = unit;
        this.errorCallback = errorCallback;
        try {
            crashDir = crashFolder != null ? new File(crashFolder) : new File(context.getFilesDir(), "crash");
            if (!crashDir.isDirectory() && !crashDir.mkdirs()) {
                throw new IOException("cannot create " + crashDir);
            }
            previous = Thread.getDefaultUncaughtExceptionHandler();
            if (previous instanceof CrashHandler && ((CrashHandler) previous).isSameAs(this)) {
                previous = ((CrashHandler) previous).previous;
            }
            Thread.setDefaultUncaughtExceptionHandler(this);
        } catch (Throwable e) {
            onError(e);
        }
    }

    public boolean isSameAs(CrashHandler other) {
        return String.valueOf(unit).equals(other.unit);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = new File(crashDir, unit + "_" + System.currentTimeMillis() + ".log");
        try (OutputStream out = new FileOutputStream(file)) {
            String text = "thread: " + thread.getName() + "\n" + Log.getStackTraceString(throwable);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            onError(e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    public void onError(Throwable error) {
        if (errorCallback != null) {
            errorCallback.onError(error);
        } else {
            ErrorLogger.logError(error);
        }
    }
}
