package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs the work handed to it in order; init starts it once.
 */
public class BackgroundRunner {
    public static ExecutorService executor;

    public static synchronized void init(Context context) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static void runOnBackground(Runnable runnable) {
        init(null);
        executor.execute(runnable);
    }
}
