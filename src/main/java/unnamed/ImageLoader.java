/*
 * Loads bitmaps into targets through a process-wide singleton and a handler on the main looper.
 * `lookupOrSubmit` returns a memory-cache hit at once; otherwise `submit` records the target
 * against its object, cancels any older request for it, and passes it to the dispatcher. Finished
 * tasks come back as handler messages, and `complete` delivers one result to the task's current
 * and pending targets before reporting any exception. A daemon thread drains a reference queue and
 * posts cleanup messages, which cancel that target's request on the main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class ImageLoader {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    public interface Listener {

        /**
         * Empty listener that `Builder.build` uses when no event listener is set.
         */
        Listener NONE = new Listener() {
        };
    }

    public interface ErrorListener {

        void onError(ImageLoader imageLoader, Uri uri, Exception exception);
    }

    // The `what` codes handled by `mainThreadHandler`; any other code raises `AssertionError`
    // there.
    static final int REQUEST_CLEANUP = 3;
    static final int REQUEST_SUBMIT_FOR_ITEMS = 8;
    static final int REQUEST_LOOKUP_OR_SUBMIT = 13;
    static final int REQUEST_COMPLETE = 14;
    static final String TAG = "ImageLoader";

    // Read only while `with` builds the singleton, so setting it afterwards does not reach an
    // existing loader.
    public static Downloader downloader;
    public static volatile ImageLoader singleton = null;

    // Double-checked locking: `volatile` publishes the built loader to other threads, and the
    // second null check under the lock stops two threads that both saw null from each building
    // one. The context only matters on the first call.
    public static ImageLoader with(Context context) {
        if (singleton == null) {
            synchronized (ImageLoader.class) {
                if (singleton == null) {
                    ImageLoader.Builder builder = new ImageLoader.Builder(context);
                    builder.setDownloader(downloader);
                    singleton = builder.build();
                }
            }
        }
        return singleton;
    }

    // Cancels through the target's own loader, so the shared handler can serve several loaders.
    public static void cancelOnHandler(ImageLoader imageLoader, Object target) {
        imageLoader.cancelExistingRequest(target);
    }

    // Every case below runs on the main thread, which `cancelExistingRequest` checks for.
    public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_LOOKUP_OR_SUBMIT: {
                    // Each target in a batch is routed to the loader stored in that target, not to
                    // the singleton.
                    @SuppressWarnings("unchecked") List<ImageTarget> batch = (List<ImageTarget>) msg.obj;
                    for (ImageTarget target : batch) {
                        target.imageLoader.lookupOrSubmit(target);
                    }
                    break;
                }
                case REQUEST_COMPLETE: {
                    ImageLoaderTask task = (ImageLoaderTask) msg.obj;
                    task.imageLoader.complete(task);
                    break;
                }
                case REQUEST_CLEANUP: {
                    ImageTarget target = (ImageTarget) msg.obj;
                    if (target.getImageLoader().debugEnabled) {
                        Log.d(TAG, "cleanup: " + target.request.getName());
                    }
                    // `obj` is the `ImageTarget` that `CleanupThread` took from its queued
                    // reference; the cancel goes by the target's object.
                    cancelOnHandler(target.imageLoader, target.getTarget());
                    break;
                }
                // Each element is handled as a finished task, the same as a single
                // `REQUEST_COMPLETE`.
                case REQUEST_SUBMIT_FOR_ITEMS: {
                    @SuppressWarnings("unchecked") List<ImageLoaderTask> batch = (List<ImageLoaderTask>) msg.obj;
                    int batchSize = batch.size();
                    for (int i = 0; i < batchSize; i++) {
                        ImageLoaderTask task = batch.get(i);
                        task.imageLoader.complete(task);
                    }
                    break;
                }
                default: {
                    throw new AssertionError("Unknown handler message received: " + msg.what);
                }
            }
        }
    };

    // Current request per target object; weak keys let an entry go once its target object is
    // garbage collected.
    public final Map<Object, ImageTarget> targetToAction;
    public final Map<ImageView, ViewDeferred> imageViewToDeferred;

    public final Config2 config;
    public final Dispatcher dispatcher;
    public final ErrorListener listener;
    public final Stats stats;
    public final ReferenceQueue<Object> referenceQueue;
    public final CleanupThread cleanupThread;

    public final List<RequestHandler> requestHandlers;
    public final MemoryCache memoryCache;
    public volatile boolean debugEnabled;

    public ImageLoader(Context context, Dispatcher dispatcher, MemoryCache cache, ErrorListener listener,
                       Listener extraListener, List<RequestHandler> extraRequestHandlers,
                       Stats stats, Bitmap.Config defaultBitmapConfig, Config2 config,
                       boolean loggingEnabled, boolean debugEnabled) {
        // Capacity is the five built-in handlers plus any extras, so for example two extras give
        // exactly seven slots.
        List<RequestHandler> allRequestHandlers =
                new ArrayList<>(5 + (extraRequestHandlers != null ? extraRequestHandlers.size() : 0));
        // Order is fixed here: the resource loader first, then the caller's extras, then asset,
        // content, file, and network last.
        allRequestHandlers.add(new AndroidResourceLoader(context));
        if (extraRequestHandlers != null) {
            allRequestHandlers.addAll(extraRequestHandlers);
        }
        allRequestHandlers.add(new AssetRequestHandler(context));
        allRequestHandlers.add(new ContentStreamRequestHandler(context));
        allRequestHandlers.add(new FileRequestHandler(context));
        // `dispatcher` is dereferenced here, before it is stored, so a null dispatcher fails at
        // this line.
        allRequestHandlers.add(new NetworkRequestHandler(dispatcher.context, stats, config));
        this.requestHandlers = Collections.unmodifiableList(allRequestHandlers);

        this.dispatcher = dispatcher;
        this.memoryCache = cache;
        this.stats = stats;
        this.targetToAction = new WeakHashMap<>();
        this.imageViewToDeferred = new WeakHashMap<>();
        this.debugEnabled = debugEnabled;
        this.listener = listener;
        this.referenceQueue = new ReferenceQueue<>();
        // Each constructed loader starts its own daemon cleanup thread, which is never stopped.
        this.cleanupThread = new CleanupThread(referenceQueue, mainThreadHandler);
        this.cleanupThread.start();
        this.config = config;
    }

    public final void deliverAction(Bitmap bitmap, LoadedFrom from, ImageTarget target) {
        // A cleared target receives neither a bitmap nor a stop.
        if (target.isCleared()) {
            return;
        }

        // Dropping the mapping means a later cancel for the same object no longer reaches this
        // finished target.
        if (!target.isIgnoringMemory()) {
            targetToAction.remove(target.getTarget());
        }

        // A null bitmap means failure and leads to `onStop`; a non-null bitmap must come with its
        // source.
        if (bitmap != null) {
            if (from == null) {
                throw new AssertionError("LoadedFrom cannot be null.");
            }
            target.onBitmapLoaded(bitmap, from);
            if (debugEnabled) {
                Log.d(TAG, "completed: " + target.request.getName() + " from " + from);
            }
        } else {
            target.onStop();
            if (debugEnabled) {
                Log.d(TAG, "errored: " + target.request.getName());
            }
        }
    }

    public ExecutorService getExecutorService() {
        return dispatcher.executorService;
    }

    // Delivers one result to the task's current target and to every pending one. For example, one
    // current target and two pending ones give three `deliverAction` calls with the same bitmap
    // and source.
    public void complete(ImageLoaderTask task) {
        final ImageTarget single = task.getCurrentAction();
        final List<ImageTarget> join = task.getPendingTasks();

        final boolean hasMultiple = join != null && !join.isEmpty();
        final boolean shouldDeliver = single != null || hasMultiple;

        // With no target to deliver to, this returns before the error listener, so the task's
        // exception goes unreported.
        if (!shouldDeliver) {
            return;
        }

        Uri uri = task.getRequest().uri;
        Exception exception = task.getException();
        Bitmap result = task.getBitmap();
        LoadedFrom from = task.getLoadedFrom();

        if (single != null) {
            deliverAction(result, from, single);
        }

        if (hasMultiple) {
            int batchSize = join.size();
            for (int i = 0; i < batchSize; i++) {
                ImageTarget join1 = join.get(i);
                deliverAction(result, from, join1);
            }
        }

        // The exception is reported once per task after all deliveries, not once per target.
        if (listener != null && exception != null) {
            listener.onError(this, uri, exception);
        }
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public final void cancelExistingRequest(Object target) {
        // Must run on the main thread, because the weak maps are touched without locks.
        ThreadChecker.checkMainThread();

        ImageTarget action = targetToAction.remove(target);
        // Clears the action before asking the dispatcher to cancel it, so a result that arrives
        // late is dropped by `deliverAction`.
        if (action != null) {
            action.clear();
            dispatcher.dispatchCancel(action);
        }
        // Only `ImageView` targets can have a `ViewDeferred`; any other object skips this step.
        if (target instanceof ImageView) {
            ImageView targetImageView = (ImageView) target;
            ViewDeferred deferred = imageViewToDeferred.remove(targetImageView);
            if (deferred != null) {
                deferred.cancel();
            }
        }
    }

    public void dispatchSubmit(ImageTarget action) {
        dispatcher.dispatchSubmit(action);
    }

    public void submit(ImageTarget target) {
        Object targetObj = target.getTarget();
        // Compares by identity: resubmitting the same target skips the cancel, so the target does
        // not cancel itself. A null target object is never tracked but is still dispatched.
        if (targetObj != null && targetToAction.get(targetObj) != target) {
            // This will also check we are on the main thread.
            cancelExistingRequest(targetObj);
            targetToAction.put(targetObj, target);
        }
        this.dispatchSubmit(target);
    }

    public Bitmap getCachedBitmap(String key) {
        Bitmap bitmap = memoryCache.get(key);
        // Every lookup counts exactly one hit or one miss in `stats`.
        if (bitmap != null) {
            stats.cacheHit();
        } else {
            stats.cacheMiss();
        }
        return bitmap;
    }

    public void lookupOrSubmit(ImageTarget target) {
        Bitmap bitmap = null;
        // The cache is consulted only when CacheControl.allowsCache(target.memoryPolicy) is true.
        // A hit is delivered immediately as MEMORY and is never dispatched.
        if (CacheControl.allowsCache(target.memoryPolicy)) {
            bitmap = getCachedBitmap(target.getKey());
        }
        if (bitmap != null) {
            // Cache hit! Send bitmap to Target.
            deliverAction(bitmap, LoadedFrom.MEMORY, target);
            if (debugEnabled) {
                Log.d(TAG, "completed: " + target.request.getName() + " from memory");
            }
            return;
        }

        // A miss, or a policy that skips the cache, goes through `submit`, which tracks the target
        // and dispatches it.
        submit(target);
        if (debugEnabled) {
            Log.d(TAG, "resumed: " + target.request.getName());
        }
    }

    public enum LoadedFrom {
        MEMORY(Color.GREEN),
        DISK(Color.BLUE),
        NETWORK(Color.RED);

        LoadedFrom(int debugColor) {
        }
    }

    // Public fields; `build` fills each null one with a default, which stays in the builder for
    // any later `build`.
    public static class Builder {
        public final Context context;
        public ExecutorService executorService;
        public Downloader downloader;
        public DownloaderFactory downloaderFactory;
        public MemoryCache memoryCache;
        public Listener eventListener;
        public ErrorListener errorListener;
        public List<RequestHandler> requestHandlers;
        public Bitmap.Config bitmapConfig;
        public OkHttpClient okHttpClient;
        public boolean debugEnabled;
        public boolean loggingEnabled;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Keeps the application context rather than the context that was passed in.
            this.context = context.getApplicationContext();
        }

        public Builder setDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public ImageLoader build() {
            Context context = this.context;

            if (okHttpClient == null) {
                // The default client times out after 15 seconds on connect, write and read.
                okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .build();
            }
            if (downloader == null) {
                downloader = new OkHttpDownloader();
            }
            // Any downloader, supplied or default, is given this client, replacing any client it
            // had.
            downloader.setClient(okHttpClient);

            // Without a downloaderFactory, Config2 receives null here and the network handler uses
            // the builder's downloader.
            Config2 config = new Config2(context, downloader, downloaderFactory == null ? null : downloaderFactory.create());

            if (memoryCache == null) {
                memoryCache = new MemoryCache(context);
            }

            if (executorService == null) {
                executorService = new NetworkAwareExecutor();
            }

            if (eventListener == null) {
                eventListener = Listener.NONE;
            }

            // `Stats`, the dispatcher and the loader all share this one memory cache.
            Stats stats = new Stats(memoryCache);
            Dispatcher dispatcher = new Dispatcher(context, executorService,
                    mainThreadHandler, downloader, memoryCache, stats);

            return new ImageLoader(context, dispatcher, memoryCache, errorListener,
                    eventListener, requestHandlers, stats, bitmapConfig, config, loggingEnabled, debugEnabled);
        }
    }

    /**
     * Loads the bitmap of the requests it can handle. Nested here because the HTTP middleware's
     * base class holds the top-level name.
     */
    public abstract static class RequestHandler {

        /**
         * A loaded bitmap and where it came from.
         */
        public static final class Result {
            public final Bitmap bitmap;
            public final LoadedFrom loadedFrom;

            public Result(Bitmap bitmap, LoadedFrom loadedFrom) {
                this.bitmap = bitmap;
                this.loadedFrom = loadedFrom;
            }
        }

        public abstract boolean canHandle(MediaRequest data);

        /**
         * A handler that doesn't load rejects the request.
         */
        public Result load(MediaRequest request) throws IOException {
            // The null return is reached only if `rejectRequest` returns normally.
            ImageLoaderTask.rejectRequest(request);
            return null;
        }

        /**
         * The defaults give no retries; subclasses override these to retry.
         */
        public int getRetryCount() {
            return 0;
        }

        public boolean supportsRetry() {
            return false;
        }

        public boolean retryRequest(boolean airplaneMode, NetworkInfo info) {
            return false;
        }

        /**
         * Decodes and closes the stream; a stream that is no image fails.
         */
        public static Bitmap decodeStream(InputStream stream) throws IOException {
            try {
                // `BitmapFactory.decodeStream` returns null for data it cannot decode, and that is
                // turned into an `IOException`; the `finally` block closes the stream on both
                // paths.
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                if (bitmap == null) {
                    throw new IOException("Failed to decode stream.");
                }
                return bitmap;
            } finally {
                stream.close();
            }
        }
    }

    public static class CleanupThread extends Thread {

        public final ReferenceQueue<Object> referenceQueue;
        public final Handler mainHandler;

        public CleanupThread(ReferenceQueue<Object> referenceQueue, Handler mainHandler) {
            this.referenceQueue = referenceQueue;
            this.mainHandler = mainHandler;
            // As a daemon thread it does not keep the process alive.
            setDaemon(true);
            setName(ImageLoader.TAG + "-refQueue");
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                while (true) {
                    // Waits at most 1000 ms, and returns null on timeout. The cast assumes only
                    // `TargetReference` objects are enqueued on this queue.
                    ImageTarget.TargetReference remove = (ImageTarget.TargetReference) referenceQueue.remove(1000);
                    Message message = mainHandler.obtainMessage();
                    if (remove != null) {
                        message.what = REQUEST_CLEANUP;
                        message.obj = remove.target;
                        mainHandler.sendMessage(message);
                    } else {
                        // A message obtained on a timeout is recycled, so polling does not drain
                        // the message pool.
                        message.recycle();
                    }
                }
            } catch (InterruptedException e) {
                // Interrupted: let the thread end.
            } catch (final Exception e) {
                // Any other exception is rethrown on the main thread, so the failure crashes there
                // instead of only ending this thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
    }

}
