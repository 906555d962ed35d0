package unnamed;

/**
 * Face detection log lines, written through Log3 and ErrorLogger; a null tag becomes "FaceLog".
 */
public class FaceLog {
    public static final String TAG = "FaceLog";

    public static void d(String tag, String msg) {
        Log3.debug(tag == null ? TAG : tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log3.error(tag == null ? TAG : tag, msg);
        ErrorLogger.logError(t);
    }
}
