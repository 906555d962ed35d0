package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed work on the main thread; cancelAll drops what has not run yet.
 */
public class TaskScheduler {
    public static final TaskScheduler INSTANCE = new TaskScheduler();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
