package unnamed;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * The shared scheduler for blocking work (files, network): rxjava3's cached IO thread pool, also
 * usable as a plain executor. getInstance, instance and io all return the same one.
 */
public final class IoScheduler extends Scheduler {
    public static final IoScheduler INSTANCE = new IoScheduler(Schedulers.io());

    public final Scheduler pool;

    public IoScheduler(Scheduler pool) {
        this.pool = pool;
    }

    public static IoScheduler getInstance() {
        return INSTANCE;
    }

    public static IoScheduler instance() {
        return INSTANCE;
    }

    public static IoScheduler io() {
        return INSTANCE;
    }

    @Override
    public Worker createWorker() {
        return pool.createWorker();
    }

    /** Runs the task on a pool thread as soon as one is free. */
    public void execute(Runnable task) {
        scheduleDirect(task);
    }

    /** Runs the task after initialDelay, then every period, until the result is disposed. */
    public Disposable schedule(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return schedulePeriodicallyDirect(task, initialDelay, period, unit);
    }
}
