package unnamed;

import android.content.Context;

/**
 * A piece of work the app runs at start (StartupRunner), in every process.
 *
 * @param <T> what the work gives back
 */
public abstract class StartupTask<T> {

    /**
     * Does the work and gives its result.
     */
    public abstract T getName(Context context);

    /**
     * When true, the start does not wait for this task if it runs off the main thread.
     */
    public abstract boolean isAsyncInit();

    /**
     * When true, the task runs on the main thread.
     */
    public abstract boolean needsMainThread();
}
