package unnamed;

import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Thread helpers of the {@link ImageLoader}.
 */
public final class ThreadChecker {

    private ThreadChecker() {
    }

    public static void checkMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("Method call should happen from the main thread.");
        }
    }

    /**
     * Makes the loader's background threads, named as ImageLoaderTask names an idle one.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(() -> {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }, "ImageLoader-Idle");
        }
    }
}
