/*
 * Holds the settings and state flags of one tagged task, with a timeout defaulting to 1000 ms and
 * a counter limiting how often it may be marked repeating.
 */
package unnamed;

public class TaskConfig extends BaseParams {
    public String tag;
    public long timeoutMillis = 1000;
    public boolean repeating = false;
    public boolean cancelable;
    public boolean done = false;
    public boolean paused = false;
    public int repeatCount = 0;
    public boolean valid;

    public TaskConfig(String tag) {
        this.tag = tag;
        valid = true;
    }

    public boolean isValid() {
        return valid;
    }

    public String getTag() {
        return tag;
    }

    public void setRepeating(boolean repeating) {
        if (repeating) {
            // Each call with true counts, even if already repeating; false leaves the count
            // unchanged.
            repeatCount++;
        }
        this.repeating = repeating;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean canRepeat() {
        // Non-repeating tasks always pass; for example with maxRepeatCount 2, after two
        // setRepeating(true) calls repeatCount is 2 and this returns false.
        return !repeating || repeatCount < maxRepeatCount;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isDone() {
        return done;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }
}
