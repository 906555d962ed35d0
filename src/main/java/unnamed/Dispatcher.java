/*
 * Coordinates image loads between callers, a background executor and the main thread.
 * dispatchSubmit and dispatchCancel keep taskMap keyed by the target's key, so that every target
 * of one key shares one ImageLoaderTask. The task reports back through onComplete, onError or
 * onNetworkError. Each of these ends in deliver, except a retry, which resubmits the task. deliver
 * drops the map entry and posts REQUEST_COMPLETE to the main-thread handler unless the task was
 * cancelled.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Runs the {@link ImageLoader}'s tasks: one task per key joins every target of that key, a
 * finished task is cached and handed to the main thread, a failed one is retried while its
 * handler allows. Connectivity changes resize a {@link NetworkAwareExecutor}.
 */
public class Dispatcher {
    public final Context context;
    public final ExecutorService executorService;
    public final Handler mainThreadHandler;
    public final Downloader downloader;
    public final MemoryCache cache;
    public final Stats stats;
    /**
     * Read and written only inside synchronized methods or blocks on this object.
     */
    public final Map<String, ImageLoaderTask> taskMap = new HashMap<>();

    public Dispatcher(Context context, ExecutorService executorService, Handler mainThreadHandler,
                      Downloader downloader, MemoryCache cache, Stats stats) {
        this.context = context;
        this.executorService = executorService;
        this.mainThreadHandler = mainThreadHandler;
        this.downloader = downloader;
        this.cache = cache;
        this.stats = stats;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each connectivity broadcast re-reads the active network and passes it on, null
                // included when there is none.
                dispatchNetworkStateChange(getActiveNetworkInfo());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public void dispatchNetworkStateChange(NetworkInfo info) {
        // Only a NetworkAwareExecutor reacts; any other executor ignores network changes.
        if (executorService instanceof NetworkAwareExecutor) {
            ((NetworkAwareExecutor) executorService).onNetworkChanged(info);
        }
    }

    public synchronized void dispatchSubmit(ImageTarget action) {
        ImageLoaderTask task = taskMap.get(action.getKey());
        // A later target for a key already in flight joins that task instead of starting a second
        // load.
        if (task != null) {
            task.addAction(action);
            return;
        }
        task = ImageLoaderTask.create(action.imageLoader, this, cache, stats, action);
        taskMap.put(action.getKey(), task);
        task.future = executorService.submit(task);
    }

    public synchronized void dispatchCancel(ImageTarget action) {
        ImageLoaderTask task = taskMap.get(action.getKey());
        if (task != null) {
            task.removeAction(action);
            // The entry is dropped only when cancelIfIdle returns true; otherwise it stays in the
            // map.
            if (task.cancelIfIdle()) {
                taskMap.remove(action.getKey());
            }
        }
    }

    public void onComplete(ImageLoaderTask task) {
        ImageTarget action = task.getCurrentAction();
        // With no current target the bitmap is cached anyway; otherwise the target's memory policy
        // decides through CacheControl.
        if (action == null || CacheControl.allowsStore(action.memoryPolicy)) {
            cache.set(task.getLoadKey(), task.getBitmap());
        }
        deliver(task);
    }

    public void onError(ImageLoaderTask task) {
        deliver(task);
    }

    /**
     * Retried while the handler supports it and a network is up; else delivered as failed.
     */
    public void onNetworkError(ImageLoaderTask task) {
        // A cancelled task is neither retried nor delivered.
        if (task.isCancelled()) {
            return;
        }
        // Airplane mode is any nonzero setting, with 0 meaning off. The task's retry decision gets
        // it together with the current network.
        boolean airplaneMode = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (task.canRetry() && task.retry(airplaneMode, getActiveNetworkInfo())) {
            // The previous error is cleared before resubmitting, so a later delivery carries only
            // the new attempt's outcome.
            task.exception = null;
            task.future = executorService.submit(task);
            return;
        }
        deliver(task);
    }

    void deliver(ImageLoaderTask task) {
        synchronized (this) {
            // Removes by getLoadKey, while dispatchSubmit stored by the target's getKey, so the
            // entry leaves only when the two keys agree.
            taskMap.remove(task.getLoadKey());
        }
        if (!task.isCancelled()) {
            mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(ImageLoader.REQUEST_COMPLETE, task));
        }
    }
}
