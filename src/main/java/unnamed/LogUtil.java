package unnamed;

/**
 * Same log as ErrorLogger.
 */
public class LogUtil {

    public static void logException(Throwable t) {
        ErrorLogger.logError(t);
    }
}
