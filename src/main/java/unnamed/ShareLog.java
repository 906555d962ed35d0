package unnamed;

/**
 * Share log lines: a format and its arguments, written through Log3 under "ShareLog".
 */
public class ShareLog {
    public static final String TAG = "ShareLog";

    public static void log(String format, Object... args) {
        Log3.info(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
