package unnamed;

/**
 * The end of a recording: the stop code (0 stopped, 1 timed out, 2 cancelled, 3 call, 4 focus
 * lost, 5 pre-empted), the file and its length in ms.
 */
public class RecordResult {
    public final int code;
    public final String filePath;
    public final long duration;

    public RecordResult(int code, String filePath, long duration) {
        this.code = code;
        this.filePath = filePath;
        this.duration = duration;
    }

    public int getCode() {
        return code;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDuration() {
        return duration;
    }
}
