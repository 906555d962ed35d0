/*
 * Thread pool whose size follows the network: onNetworkChanged maps connection type and subtype to
 * between 1 and 4 threads through setPoolSize. Its queue is a PriorityBlockingQueue, so submit
 * wraps each runnable in PriorityFutureTask, whose compareTo orders queued work by ImageLoader
 * priority.
 */
package unnamed;

import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkAwareExecutor extends ThreadPoolExecutor {

    NetworkAwareExecutor() {
        // Three threads with no keep-alive; 3 is also the size used when there is no usable
        // network.
        super(3, 3, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), new ThreadChecker.NamedThreadFactory());
    }

    private void setPoolSize(int poolSize) {
        // The core size may never exceed the maximum, so a growing pool raises the maximum first.
        if (poolSize > getMaximumPoolSize()) {
            setMaximumPoolSize(poolSize);
            setCorePoolSize(poolSize);
            return;
        }
        // A shrinking pool lowers the core first: when going from 3 to 1, setting the maximum to 1
        // first would leave it below a core of 3.
        setCorePoolSize(poolSize);
        setMaximumPoolSize(poolSize);
    }

    void onNetworkChanged(NetworkInfo networkInfo) {
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()){
            setPoolSize(3);
            return;
        }
        // Types 1, 6 and 9 get 4 threads, type 0 is split by subtype, and any other type gets 3.
        switch (networkInfo.getType()){
            case 1:
            case 6:
            case 9:
                setPoolSize(4);
                return;
            case 0:
                int networkType = networkInfo.getSubtype();
                switch (networkType) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 12:
                        setPoolSize(2);
                        return;
                    case 1:
                    case 2:
                        setPoolSize(1);
                        return;
                    case 13:
                    case 14:
                    case 15:
                        setPoolSize(3);
                        return;
                }
                // Subtypes not listed above also get 3.
                setPoolSize(3);
                return;
            default:
                setPoolSize(3);
        }
    }

    @NonNull
    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) throw new NullPointerException();
        NetworkAwareExecutor.PriorityFutureTask runnableFuture = new NetworkAwareExecutor.PriorityFutureTask(task);
        execute(runnableFuture);
        return runnableFuture;
    }

    private static final class PriorityFutureTask extends FutureTask<Runnable> implements Comparable<NetworkAwareExecutor.PriorityFutureTask> {
        private final Object task;

        PriorityFutureTask(@NonNull Runnable runnable) {
            // The future's result is null, so get() returns null once the runnable completes.
            super(runnable, (Runnable)null);
            this.task = runnable;
        }

        @Override
        public int compareTo(@NonNull NetworkAwareExecutor.PriorityFutureTask other) {
            ImageLoader.Priority me = ImageLoader.Priority.NORMAL;
            if (this.task instanceof ImageLoaderTask) {
                me = ((ImageLoaderTask)this.task).getPriority();
            }

            ImageLoader.Priority them = ImageLoader.Priority.NORMAL;
            Object target = other.task;
            if (target instanceof ImageLoaderTask) {
                them = ((ImageLoaderTask)target).getPriority();
            }

            // A higher ordinal sorts first: with this at ordinal 2 and other at 1 the result is
            // -1, so this leaves the queue earlier. Tasks other than ImageLoaderTask count as
            // NORMAL.
            return them.ordinal() - me.ordinal();
        }
    }
}
