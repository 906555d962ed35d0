package unnamed;

/**
 * Request codes for permission requests: a new one per call, within the lower 16 bits that an
 * Activity accepts.
 */
public class RequestCodes {
    public static final int FIRST = 0x1000;
    public static int last = FIRST - 1;

    public static synchronized int next() {
        last = last >= 0xFFFF ? FIRST : last + 1;
        return last;
    }
}
