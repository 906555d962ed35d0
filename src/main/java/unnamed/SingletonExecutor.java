/*
 * Runs Runnables on a single static pool of three threads with a two-slot queue, discarding the
 * oldest waiting task when both slots are full. getInstance lazily builds the one instance with
 * double-checked locking, and its constructor creates the pool. execute and shutdown are
 * synchronized on the instance. execute rebuilds a pool that has been shut down, then submits the
 * task and logs the pool's statistics. shutdown stops a running pool with shutdown followed by
 * shutdownNow.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingletonExecutor {
    private final static String TAG = "SingletonThreadPool";
    public static ExecutorService executor;
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed instance
     * published by another thread.
     */
    public static volatile SingletonExecutor instance;
    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * Static, so every pool built by createExecutor reuses this same two-slot queue.
     */
    public static final BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(2);

    public static void logExecutorInfo() {
        // The cast holds because createExecutor is the only place that assigns executor, and it
        // always assigns a ThreadPoolExecutor.
        ThreadPoolExecutor poolExecutor = (ThreadPoolExecutor) executor;
        DebugLog.log(TAG,"Executor Service Information:");
        DebugLog.log(TAG,"Active Threads: " + poolExecutor.getActiveCount());
        DebugLog.log(TAG,"Largest Pool Size: " + poolExecutor.getLargestPoolSize());
        DebugLog.log(TAG,"Pool Size: " + poolExecutor.getPoolSize());
        DebugLog.log(TAG,"Queued Tasks: " + poolExecutor.getQueue().size());
        DebugLog.log(TAG,"Completed Tasks: " + poolExecutor.getCompletedTaskCount());
        DebugLog.log(TAG,"Rejected Policy: " + poolExecutor.getRejectedExecutionHandler());
        DebugLog.log(TAG,"Core Pool Size: " + poolExecutor.getCorePoolSize());
        DebugLog.log(TAG,"Maximum Pool Size: " + poolExecutor.getMaximumPoolSize());
        DebugLog.log(TAG,"Keep Alive Time: " + poolExecutor.getKeepAliveTime(TimeUnit.SECONDS) + " seconds");
        DebugLog.log(TAG,"Is Shutdown: " + poolExecutor.isShutdown());
        DebugLog.log(TAG,"Is Terminated: " + poolExecutor.isTerminated());
    }

    public static SingletonExecutor getInstance() {
        if(instance == null) {
            synchronized (SingletonExecutor.class){
                if(instance == null) {
                    instance = new SingletonExecutor();
                }
            }
        }
        return instance;
    }
    public SingletonExecutor() {
        createExecutor();
    }
    public final void createExecutor() {
        // Core and maximum sizes are both 3, so no thread exceeds the core and the 10-second
        // keep-alive never retires one. Example: while A, B and C run, D and E queue; F then
        // evicts D, leaving E and F queued.
        executor = new ThreadPoolExecutor(
            3, 3, 10, keepAliveUnit, workQueue,
            new ThreadPoolExecutor.DiscardOldestPolicy());
    }
    public final void terminateExecutor() {
        if (executor != null) {
            try {
                // 线程池尚未终止时先关闭, 再立即终止
                if (!executor.awaitTermination(0, TimeUnit.SECONDS)) {
                    DebugLog.log(TAG,"shutdown() before");
                    executor.shutdown();
                    // 试图立即终止所有工作线程
                    executor.shutdownNow();
                    DebugLog.log(TAG,"shutdown() after");
                }
            } catch (InterruptedException e) {
                DebugLog.log(TAG,"shutdown() exception:" + Log.getStackTraceString(e));
            }
        }
    }
    /**
     * Synchronized so a shutdown cannot interleave with the rebuild-and-submit steps in execute.
     */
    public synchronized void shutdown() {
        if(executor != null)
            terminateExecutor();
    }
    public synchronized void execute(Runnable r) {
        // A shut-down pool is rebuilt instead of rejecting, so execute keeps working after
        // shutdown.
        if(executor.isShutdown()) {
            // 已关闭时重新创建线程池
            createExecutor();
        }
        executor.execute(r);
        // Statistics are logged after every submission.
        logExecutorInfo();
    }
}
