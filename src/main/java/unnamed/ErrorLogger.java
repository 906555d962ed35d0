package unnamed;

import android.util.Log;

/**
 * The app's error log: a throwable goes to android.util.Log with its stack trace. Every name of
 * the throwable forms is the same call; the other exception facades write through it.
 */
public class ErrorLogger {
    public static final String TAG = "ErrorLogger";

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void log(Throwable t) {
        logError(t);
    }

    public static void logException(Throwable t) {
        logError(t);
    }

    public static void printError(Throwable t) {
        logError(t);
    }

    public static void logError(String tag, String msg) {
        Log3.error(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log3.info(tag, msg);
    }
}
