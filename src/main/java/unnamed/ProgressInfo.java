package unnamed;

/**
 * Bytes written so far of a total, as ProgressSink posts them.
 */
public class ProgressInfo {
    public final long written;
    public final long total;

    public ProgressInfo(long written, long total) {
        this.written = written;
        this.total = total;
    }
}
