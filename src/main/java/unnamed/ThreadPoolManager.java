package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Wi-Fi Direct link's threads (socket accept, connect and reads). shutdown stops them all;
 * the next task gets a new pool.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private ExecutorService pool;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public synchronized void execute(Runnable task) {
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newCachedThreadPool();
        }
        pool.execute(task);
    }

    public synchronized void shutdown() {
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }
}
