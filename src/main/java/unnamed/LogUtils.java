package unnamed;

/**
 * Debug lines written through Log3 under the tag "LogUtils".
 */
public class LogUtils {
    public static final String TAG = "LogUtils";

    public static void log(String tag, String name, Object value) {
        Log3.debug(tag, name + ": " + value);
    }

    public static void debug(String format, Object... args) {
        Log3.debug(TAG, String.format(format, args));
    }
}
