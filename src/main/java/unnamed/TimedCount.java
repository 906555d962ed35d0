/*
 * Mutable holder that pairs a long timestamp with an int count, with public fields and plain
 * getters and setters; no validation is done.
 */
package unnamed;

public class TimedCount {
    public long timestamp;
    public int count;

    public TimedCount(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
