/*
 * Forwards throwables to ErrorLogger.logError under four names, all the same in effect, and sends
 * tagged warn and debug lines to the matching Log3 levels.
 */
package unnamed;

/**
 * Same log as ErrorLogger (throwables) and Log3 (tag and message).
 */
public class Logger2 {

    public static void logException(Throwable t) {
        ErrorLogger.logError(t);
    }

    public static void logError(Throwable t) {
        ErrorLogger.logError(t);
    }

    public static void log(Throwable t) {
        ErrorLogger.logError(t);
    }

    public static void error(Throwable t) {
        ErrorLogger.logError(t);
    }

    public static void warn(String tag, String msg) {
        Log3.warn(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log3.debug(tag, msg);
    }
}
