package unnamed;

/**
 * The IM message sync of the signed-in user: reset starts it over from the beginning, stop ends
 * it.
 */
public class SyncManager {
    public static final SyncManager INSTANCE = new SyncManager();
    public boolean running;
    public long syncedUpTo;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        syncedUpTo = 0;
        running = true;
    }

    public synchronized void stop() {
        running = false;
    }
}
