package unnamed;

/**
 * Debug lines through Log3.
 */
public class DebugLogger {

    public static void log(String tag, String msg) {
        Log3.debug(tag, msg);
    }
}
