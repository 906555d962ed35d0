/*
 * Routes audio log lines to Log3 at debug, info or error level.
 */
package unnamed;

/**
 * Audio log lines, written through Log3.
 */
public class AudioLog {

    public static void log(String tag, String msg) {
        Log3.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log3.info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log3.error(tag, msg);
    }
}
