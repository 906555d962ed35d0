/*
 * Static log gate. Each method drops the message when the configured level is above its own
 * priority; otherwise it forwards the message to printer, if one is set. Priorities are those of
 * android.util.Log.
 */
package unnamed;

import android.util.Log;

public class Logger {
    /**
     * ERROR by default, so only error and wtf get through. With WARN, warn and error pass while
     * info and debug are dropped.
     */
    public static int level = Log.ERROR;
    public static LogPrinter printer;

    public static void verbose(String tag, String msg) {
        if (level > Log.VERBOSE) {
            return;
        }
        if (printer != null) {
            printer.v(tag, msg);
        }
    }

    /**
     * Uses the same threshold as error, since there is no separate priority above it here.
     */
    public static void wtf(String tag, String msg) {
        if (level > Log.ERROR) {
            return;
        }
        if (printer != null) {
            printer.wtf(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level > Log.INFO) {
            return;
        }
        if (printer != null) {
            printer.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (level > Log.DEBUG) {
            return;
        }
        if (printer != null) {
            printer.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level > Log.WARN) {
            return;
        }
        if (printer != null) {
            printer.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level > Log.ERROR) {
            return;
        }
        if (printer != null) {
            printer.e(tag, msg);
        }
    }

    /**
     * The parameter shadows the field. The check is true when the given priority is at least the
     * configured level, for example ERROR against a WARN level.
     */
    public static boolean isLoggable(int level) {
        return level >= Logger.level;
    }

    public interface LogPrinter {
        void v(String tag, String msg);

        void wtf(String tag, String msg);

        void i(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }
}
