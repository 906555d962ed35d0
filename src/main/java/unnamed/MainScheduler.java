package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the main thread, through a {@link HandlerScheduler} on the main looper.
 */
public final class MainScheduler extends Scheduler {
    public final HandlerScheduler handlerScheduler;

    public MainScheduler(HandlerScheduler handlerScheduler) {
        this.handlerScheduler = handlerScheduler;
    }

    public static class InstanceHolder {
        public static final MainScheduler INSTANCE =
                new MainScheduler(new HandlerScheduler(new Handler(Looper.getMainLooper()), false));
    }

    public static MainScheduler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Worker createWorker() {
        return handlerScheduler.createWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        return handlerScheduler.scheduleDirect(run, delay, unit);
    }

    /** Queues the task on the main thread, behind the messages already there. */
    public Disposable post(Runnable task) {
        return scheduleDirect(task);
    }
}
