package unnamed;

/**
 * Session checker log lines, written through Log3.
 */
public class SessionLog {

    public static void i(String tag, String msg) {
        Log3.info(tag, msg);
    }
}
