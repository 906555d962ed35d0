/*
 * Runs audio work in order on one daemon thread named "audio". Delayed tasks are tracked per
 * Runnable so that they can be cancelled until they start.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one audio thread: play and record work runs on it in order. A delayed task can be taken
 * back (removeCallbacks, cancel) until it runs.
 */
public class AudioExecutor {
    public static final AudioExecutor INSTANCE = new AudioExecutor();

    /**
     * A single core thread keeps every task in submission order.
     */
    public final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, task -> {
        Thread thread = new Thread(task, "audio");
        thread.setDaemon(true);
        return thread;
    });
    public final Map<Runnable, ScheduledFuture<?>> delayed = new ConcurrentHashMap<>();

    public static AudioExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    /**
     * Cancelling first leaves at most one pending delay per Runnable. The task removes only its
     * own future, so a newer scheduling's entry stays. Holding self until put is done makes the
     * task wait for self[0] and the put, even with a zero delay.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        cancel(task);
        ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        synchronized (self) {
            self[0] = executor.schedule(() -> {
                synchronized (self) {
                    delayed.remove(task, self[0]);
                }
                task.run();
            }, delayMillis, TimeUnit.MILLISECONDS);
            delayed.put(task, self[0]);
        }
    }

    public void removeCallbacks(Runnable task) {
        cancel(task);
    }

    /**
     * cancel(false) does not interrupt a task that has already started.
     */
    public void cancel(Runnable task) {
        ScheduledFuture<?> future = delayed.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }
}
