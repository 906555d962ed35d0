package unnamed;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;

/**
 * A trigger that looks every interval: it holds while a look found what it wants within the
 * timeout (with no timeout: while the last look found it).
 */
public abstract class PollingTask extends SensorTask {
    public final long interval;
    public final long timeout;
    public long lastFoundAt = -1;

    public final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            long now = AmapContext.getPlatformStatus().getElapsedRealtime();
            boolean found = poll();
            if (found) {
                lastFoundAt = now;
            }
            state = found || (timeout > 0 && lastFoundAt >= 0 && now - lastFoundAt <= timeout) ? 1 : 0;
            if (reportedState != state) {
                callback.onStateChanged();
            }
            reportedState = state;
            if (interval > 0) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public PollingTask(AmapLooper looper, SensorTaskCallback callback, long interval, long timeout) {
        super(looper, callback);
        this.interval = interval;
        this.timeout = timeout;
    }

    /**
     * True when the condition is seen now.
     */
    public abstract boolean poll();

    @Override
    public void start() {
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, 0L);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public boolean isSatisfied() {
        return state == 1;
    }
}
