package unnamed;

/**
 * Logs the threads that keep running when the main screen is destroyed (other than the main
 * thread and daemons), which would leak past it.
 */
public class ThreadMonitor {
    public static final String TAG = "ThreadMonitor";

    public static int checkLeaks() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && !thread.isDaemon() && thread != Thread.currentThread() && !"main".equals(thread.getName())) {
                count++;
                Log3.warn(TAG, "still running: " + thread.getName());
            }
        }
        return count;
    }
}
