package unnamed;

/**
 * WebSocket log lines, written through Log3; an error carries its throwable and where it
 * happened.
 */
public class WsLogger {

    public static void debug(String tag, String msg) {
        Log3.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log3.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log3.warn(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t, String className, String method) {
        Log3.error(tag, className == null ? msg : className + "." + method + ": " + msg);
        if (t != null) {
            ErrorLogger.logError(t);
        }
    }
}
