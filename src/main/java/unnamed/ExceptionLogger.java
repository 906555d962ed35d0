package unnamed;

/**
 * Same log as ErrorLogger.
 */
public class ExceptionLogger {

    public static void log(Throwable t) {
        ErrorLogger.logError(t);
    }
}
