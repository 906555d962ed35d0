package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * A task that runs again and again on its executor, with no pause between runs, until it is
 * disposed, its task throws or the executor stops taking work. ScheduledWorker uses it for a
 * period of zero or less.
 */
public final class ExecutorTask implements Callable<Void>, Disposable {
    public final Runnable task;
    public final ExecutorService executor;
    public volatile Future<?> future;
    public volatile boolean disposed;

    public ExecutorTask(Runnable task, ExecutorService executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public Void call() {
        if (disposed) {
            return null;
        }
        try {
            task.run();
        } catch (Throwable ex) {
            RxJavaPlugins.onError(ex);
            return null;
        }
        if (!disposed) {
            try {
                setFuture(executor.submit(this));
            } catch (RejectedExecutionException ex) {
                // The executor was shut down: the repetition ends here.
            }
        }
        return null;
    }

    public void setFuture(Future<?> next) {
        future = next;
        if (disposed) {
            next.cancel(true);
        }
    }

    @Override
    public void dispose() {
        disposed = true;
        Future<?> current = future;
        if (current != null) {
            current.cancel(true);
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
