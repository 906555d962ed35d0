package unnamed;

/**
 * Reports a caught error with its type and message to the error log.
 */
public class ErrorReporter {

    public static void report(Throwable t, String type, String message) {
        ErrorLogger.logError(type, message);
        ErrorLogger.logError(t);
    }
}
