/*
 * An RxJava Scheduler whose workers are ScheduledWorker instances that all share one
 * ThreadFactory. By default that factory is a static RxThreadFactory built once when the class
 * loads.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends Scheduler {

    public static final RxThreadFactory THREAD_FACTORY;

    static {
        // The rx3.newthread-priority system property, which defaults to NORM_PRIORITY, is clamped
        // into the legal thread priority range: 15 becomes 10 and 0 becomes 1.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Integer.getInteger("rx3.newthread-priority", Thread.NORM_PRIORITY)));

        THREAD_FACTORY = new RxThreadFactory("RxNewThreadScheduler", priority);
    }

    public NewThreadScheduler() {
        this(THREAD_FACTORY);
    }

    /**
     * Constructs a NewThreadScheduler with the given {@link ThreadFactory}.
     *
     * @param threadFactory the ThreadFactory to use
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    public final ThreadFactory threadFactory;

    /**
     * Each call builds a new ScheduledWorker over the same factory.
     */
    @NonNull
    @Override
    public Scheduler.Worker createWorker() {
        return new ScheduledWorker(threadFactory);
    }

}
