/*
 * Passes each throwable to ErrorLogger.logError; both methods do the same.
 */
package unnamed;

/**
 * Same log as ErrorLogger.
 */
public class Log2 {

    public static void log(Throwable t) {
        ErrorLogger.logError(t);
    }

    public static void printStackTrace(Throwable t) {
        ErrorLogger.logError(t);
    }
}
