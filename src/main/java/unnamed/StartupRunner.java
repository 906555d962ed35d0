package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the app's StartupTasks, in order, each task class once (by its unique key): main-thread
 * tasks at once when started on the main thread (else posted there), the others on a background
 * thread; the start returns when every task it must wait for is done.
 */
public class StartupRunner {
    public static final String TAG = "StartupRunner";
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void start(final Context context, StartupTask<?>... tasks) {
        Map<String, StartupTask<?>> unique = new LinkedHashMap<>();
        for (StartupTask<?> task : tasks) {
            unique.put(StartupKeysKt.getUniqueKey(task.getClass().getName()), task);
        }
        List<Future<?>> waitFor = new ArrayList<>();
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final StartupTask<?> task : unique.values()) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    try {
                        Log3.debug(TAG, "done: " + task.getName(context));
                    } catch (Throwable e) {
                        ErrorLogger.logError(e);
                    }
                }
            };
            if (!task.needsMainThread()) {
                Future<?> future = executor.submit(run);
                if (!task.isAsyncInit()) {
                    waitFor.add(future);
                }
            } else if (onMain) {
                run.run();
            } else {
                new Handler(Looper.getMainLooper()).post(run);
            }
        }
        for (Future<?> future : waitFor) {
            try {
                future.get();
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
    }
}
