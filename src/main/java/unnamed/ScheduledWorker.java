/*
 * Runs RxJava work on one ScheduledExecutorService created from the given ThreadFactory. Each
 * entry point passes the Runnable through RxJavaPlugins.onSchedule and wraps it in a task that
 * keeps its Future, so disposing the returned Disposable cancels it. A delay of 0 or less submits
 * the task at once; otherwise it is scheduled after the delay. Rejected submissions are sent to
 * RxJavaPlugins.onError instead of being thrown. dispose and shutdown both mark the worker
 * disposed, with shutdownNow and shutdown respectively.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.schedulers.ScheduledDirectPeriodicTask;
import io.reactivex.rxjava3.internal.schedulers.ScheduledDirectTask;
import io.reactivex.rxjava3.internal.schedulers.ScheduledRunnable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ScheduledWorker extends Scheduler.Worker implements Disposable {
    /**
     * Volatile so a dispose on one thread is seen by schedule calls on other threads; only
     * schedule(run, delay, unit) checks it.
     */
    public volatile boolean disposed;
    public final ScheduledExecutorService executor;

    public ScheduledWorker(ThreadFactory threadFactory) {
        this.executor = RxSchedulerConfig.createScheduledExecutor(threadFactory);
    }

    @Override
    @NonNull
    public Disposable schedule(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
        if (this.disposed) {
            return EmptyDisposable.INSTANCE;
        }
        return scheduleActual(run, delay, unit, null);
    }

    @NonNull
    public ScheduledRunnable scheduleActual(Runnable run, long delay, @NonNull TimeUnit unit, @Nullable DisposableContainer u) {
        Runnable run2 = RxJavaPlugins.onSchedule(run);
        ScheduledRunnable task = new ScheduledRunnable(run2, u);
        if (u != null && !u.add(task)) {
            return task;
        }
        try {
            task.setFuture(delay <= 0 ? this.executor.submit((Callable) task) : this.executor.schedule((Callable) task, delay, unit));
        } catch (RejectedExecutionException ex) {
            if (u != null) {
                u.remove(task);
            }
            RxJavaPlugins.onError(ex);
        }
        return task;
    }

    @Override
    public void dispose() {
        if (!this.disposed) {
            this.disposed = true;
            this.executor.shutdownNow();
        }
    }

    @Override
    public boolean isDisposed() {
        return this.disposed;
    }

    public Disposable scheduleSingle(Runnable run, long timeout, TimeUnit unit) {
        Runnable run2 = RxJavaPlugins.onSchedule(run);
        ScheduledDirectTask cancellableTask = new ScheduledDirectTask(run2, true);
        try {
            // Not checked against disposed; after shutdown the executor rejects the task and
            // EmptyDisposable is returned.
            cancellableTask.setFuture(timeout <= 0 ? this.executor.submit(cancellableTask) : this.executor.schedule(cancellableTask, timeout, unit));
            return cancellableTask;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }

    @Override
    @NonNull
    public Disposable schedule(@NonNull Runnable run) {
        // A zero delay takes the submit path, so the null unit is never used.
        return schedule(run, 0L, null);
    }

    public Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable run2 = RxJavaPlugins.onSchedule(run);
        // scheduleAtFixedRate rejects a non-positive period, so those cases go to ExecutorTask,
        // which is given the executor and started now or after initialDelay.
        if (period <= 0) {
            ExecutorTask task2 = new ExecutorTask(run2, this.executor);
            try {
                task2.setFuture(initialDelay <= 0 ? this.executor.submit(task2) : this.executor.schedule(task2, initialDelay, unit));
                return task2;
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        } else {
            ScheduledDirectPeriodicTask task3 = new ScheduledDirectPeriodicTask(run2, true);
            try {
                task3.setFuture(this.executor.scheduleAtFixedRate(task3, initialDelay, period, unit));
                return task3;
            } catch (RejectedExecutionException ex2) {
                RxJavaPlugins.onError(ex2);
                return EmptyDisposable.INSTANCE;
            }
        }
    }

    public void shutdown() {
        if (!this.disposed) {
            this.disposed = true;
            // Unlike dispose, tasks already submitted are allowed to run, while new submissions
            // are rejected.
            this.executor.shutdown();
        }
    }
}
