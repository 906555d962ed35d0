/*
 * Adapts an Android Handler into an RxJava Scheduler, so that tasks run on that Handler's looper
 * thread. Each queued task is first passed through RxJavaPlugins.onSchedule. It is then wrapped in
 * a ScheduledRunnable, which is posted as a delayed Message and cancels itself by removing its
 * callbacks. Workers also tag each message with themselves, so one dispose drops all the tasks
 * they posted. The async flag marks messages asynchronous, which lets them pass synchronization
 * barriers in the looper's queue.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {
    public final Handler handler;
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Worker createWorker() {
        return new HandlerScheduler.HandlerWorker(this.handler, this.async);
    }

    @Override
    @SuppressLint({"NewApi"})
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");
        // Wrapping here lets any installed RxJava schedule hook decorate the task before it is
        // queued.
        Runnable wrapped = RxJavaPlugins.onSchedule(run);
        HandlerScheduler.ScheduledRunnable scheduled = new HandlerScheduler.ScheduledRunnable(this.handler, wrapped);
        Message message = Message.obtain(this.handler, scheduled);
        if (this.async) {
            message.setAsynchronous(true);
        }

        // toMillis truncates, so a delay of 1500 microseconds waits 1 ms, and anything under 1 ms
        // is sent at once.
        this.handler.sendMessageDelayed(message, unit.toMillis(delay));
        return scheduled;
    }

    public static final class HandlerWorker extends Worker {
        public final Handler handler;
        public final boolean async;
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        @SuppressLint({"NewApi"})
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");
            // A disposed worker accepts no new work and hands back an empty Disposable that
            // controls nothing.
            if (this.disposed) {
                return Disposable.empty();
            } else {
                Runnable wrapped = RxJavaPlugins.onSchedule(run);
                HandlerScheduler.ScheduledRunnable scheduled = new HandlerScheduler.ScheduledRunnable(this.handler, wrapped);
                Message message = Message.obtain(this.handler, scheduled);
                // tag the message with this worker so dispose() can remove all of its messages
                message.obj = this;
                if (this.async) {
                    message.setAsynchronous(true);
                }

                this.handler.sendMessageDelayed(message, unit.toMillis(delay));
                // This second check covers a dispose() that ran while the message was being posted
                // and may have cleared the queue before the message arrived. Removing the message
                // here means the task never runs.
                if (this.disposed) {
                    this.handler.removeCallbacks(scheduled);
                    return Disposable.empty();
                } else {
                    return scheduled;
                }
            }
        }

        @Override
        public void dispose() {
            this.disposed = true;
            // Removing by token drops every pending message tagged with this worker in one call; a
            // task that is already running is not interrupted.
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
    }

    public static final class ScheduledRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable task;
        public volatile boolean disposed;

        public ScheduledRunnable(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void dispose() {
            // Only a post that has not yet run is cancelled; if the task is already executing, it
            // finishes.
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public void run() {
            try {
                this.task.run();
            } catch (Throwable e) {
                // Errors from the task go to RxJava's global error hook instead of propagating out
                // of the Handler's dispatch.
                RxJavaPlugins.onError(e);
            }

        }
    }
}
