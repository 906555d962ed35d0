package unnamed;

import java.util.Set;

/**
 * How the picker's recorder records: the types it may save, the longest recording (seconds), the
 * shortest press that counts as a recording (milliseconds), the press times to start and to
 * record (milliseconds) and the largest file (bytes).
 */
public class VideoCameraSpec {
    public Set<MediaType> mimeTypes = MediaType.videoTypes();
    public int maxDuration = 10;
    public int minDuration = 1500;
    public int readyTime;
    public int recordTime;
    public long maxFileSize;

    public void setMimeTypes(Set<MediaType> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public void setMaxDuration(int seconds) {
        this.maxDuration = seconds;
    }

    public void setMinDuration(int milliseconds) {
        this.minDuration = milliseconds;
    }

    public void setRecordTimes(int readyTime, int recordTime) {
        this.readyTime = readyTime;
        this.recordTime = recordTime;
    }

    public void setMaxFileSize(long bytes) {
        this.maxFileSize = bytes;
    }
}
