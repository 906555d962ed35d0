/*
 * Runs one image load through the RequestHandler the task was built with, then reports to the
 * Dispatcher through onComplete, onError or onNetworkError. One task can serve several
 * ImageTargets: one sits in currentAction and others go to pendingTasks. priority tracks the
 * highest ordinal among them as targets are added and removed. Retries are bounded by retriesLeft,
 * taken from the handler's retry count. run fills bitmap and loadedFrom on success or, in most
 * failures, exception, for the dispatcher to read.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ImageLoader.RequestHandler;

/**
 * Runnable that loads an image for one or more {@link ImageTarget}s
 * and reports failures to the {@link Dispatcher}.
 */
public class ImageLoaderTask implements Runnable {

    /**
     * Counts the created tasks.
     */
    public static final AtomicInteger ID_GENERATOR = new AtomicInteger();

    /**
     * Shared lock object.
     */
    public static final Object LOCK = new Object();

    /**
     * Thread-local storage for building custom thread names.
     */
    public static final ThreadLocal<StringBuilder> threadNameBuilder = new ThreadLocal<StringBuilder>() {
        @Override
        public StringBuilder initialValue() {
            // Each thread gets its own builder, starting with the "ImageLoader-" prefix.
            return new StringBuilder("ImageLoader-");
        }
    };

    /**
     * A handler that matches all requests.
     */
    public static final RequestHandler ACCEPT_ALL = new RequestHandler() {
        @Override
        public boolean canHandle(MediaRequest mediaRequest) {
            return true;
        }
    };

    public final ImageLoader imageLoader;
    public final Dispatcher dispatcher;
    public final MemoryCache cache;
    public final Stats stats;
    public ImageTarget currentAction;
    public final String loadKey;
    public MediaRequest request;
    public Bitmap bitmap;
    public int retriesLeft;
    public Exception exception;
    public Future<?> future;
    public final int overrideWidth;
    public int overrideHeight;
    public ImageLoader.Priority priority;
    public List<ImageTarget> pendingTasks;
    public ImageLoader.LoadedFrom loadedFrom;
    public final RequestHandler requestHandler;

    public ImageLoaderTask(ImageLoader imageLoader,
                    Dispatcher dispatcher,
                    MemoryCache cache,
                    Stats stats,
                    ImageTarget action,
                    RequestHandler requestHandler) {
        // Only increments the shared counter; the task keeps no copy of the value.
        ID_GENERATOR.incrementAndGet();
        this.imageLoader = imageLoader;
        this.dispatcher = dispatcher;
        this.cache = cache;
        this.stats = stats;
        currentAction = action;
        // Key, request, priority and size are read once from the first action; targets added later
        // with addAction do not change key, request or size.
        this.loadKey = action.getKey();
        this.request = action.getRequest();
        this.priority = action.getPriority();
        this.overrideWidth = action.getWidth();
        this.overrideHeight = action.getHeight();
        this.requestHandler = requestHandler;
        // retriesLeft starts at the handler's retry count and is decremented by retry.
        retriesLeft = requestHandler.getRetryCount();
    }

    /**
     * Always throws IllegalStateException naming the request's URI string.
     */
    public static void rejectRequest(MediaRequest mediaRequest) {
        throw new IllegalStateException("Unrecognized type of request: " + mediaRequest.getUriString());
    }

    /**
     * Picks the first handler, in the loader's list order, whose canHandle accepts the request.
     * Reordering requestHandlers changes which handler wins.
     */
    public static ImageLoaderTask create(ImageLoader imageLoader, Dispatcher dispatcher, MemoryCache memoryCache,
                                  Stats stats, ImageTarget action) {
        MediaRequest request = action.getRequest();
        //Iterate through all RequestHandlers and get the first one that can be dealt with.
        List<RequestHandler> requestHandlers = imageLoader.requestHandlers;
        for (int i = 0, count = requestHandlers.size(); i < count; i++) {
            RequestHandler requestHandler = requestHandlers.get(i);
            if (requestHandler.canHandle(request)) {
                return new ImageLoaderTask(imageLoader, dispatcher, memoryCache, stats, action, requestHandler);
            }
        }
        // No handler matched, so ACCEPT_ALL becomes the request handler.
        return new ImageLoaderTask(imageLoader, dispatcher, memoryCache, stats, action, ACCEPT_ALL);
    }

    public void removeAction(ImageTarget imageTarget) {
        boolean detached = false;
        // currentAction is matched by reference, while pendingTasks.remove uses the list's
        // equals-based removal.
        if (currentAction == imageTarget) {
            currentAction = null;
            detached = true;
        } else {
            if (pendingTasks != null) {
                detached = pendingTasks.remove(imageTarget);
            }
        }

        // The action being detached had the highest priority.
        // Update this task's priority.
        if (detached && imageTarget.getPriority() == priority) {
            priority = computePriority();
        }

        if (imageLoader.debugEnabled) {
            android.util.Log.d(ImageLoader.TAG, "removed: " + imageTarget.request.getName());
        }
    }

    public ImageTarget getCurrentAction() {
        return currentAction;
    }

    public boolean canRetry() {
        return requestHandler.supportsRetry();
    }

    /**
     * Starts from LOW and keeps the highest ordinal among currentAction and every pending target;
     * with no targets at all the result stays LOW. For example, currentAction at ordinal 1 and
     * pending targets at 0 and 2 give ordinal 2.
     */
    public final ImageLoader.Priority computePriority() {
        ImageLoader.Priority newPriority = ImageLoader.Priority.LOW;

        boolean hasMultiple = pendingTasks != null && !pendingTasks.isEmpty();
        boolean hasAny = currentAction != null || hasMultiple;

        // Hunter has no requests, low priority.
        if (!hasAny) {
            return newPriority;
        }

        if (currentAction != null) {
            newPriority = currentAction.getPriority();
        }

        if (hasMultiple) {
            for (int i = 0, n = pendingTasks.size(); i < n; i++) {
                ImageLoader.Priority actionPriority = pendingTasks.get(i).getPriority();
                if (actionPriority.ordinal() > newPriority.ordinal()) {
                    newPriority = actionPriority;
                }
            }
        }

        return newPriority;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public List<ImageTarget> getPendingTasks() {
        return pendingTasks;
    }

    /**
     * False until a future has been assigned.
     */
    public boolean isCancelled() {
        return future != null && future.isCancelled();
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    /**
     * Cancels only when no target is attached and a future exists; cancel(false) does not
     * interrupt a load already running, and returns false if the future had already finished or
     * been cancelled.
     */
    public boolean cancelIfIdle() {
        boolean viewIsDead = currentAction == null
                && (pendingTasks == null || pendingTasks.isEmpty());
        return viewIsDead && future != null && future.cancel(false);
    }

    public String getLoadKey() {
        return loadKey;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public MediaRequest getRequest() {
        return request;
    }

    /**
     * Each call with retries left uses one up, even when the handler then returns false; with a
     * retry count of 2, the first two calls ask the handler and the third returns false at once.
     */
    public boolean retry(boolean airplaneMode, NetworkInfo info) {
        if (!(retriesLeft > 0)) {
            return false;
        }
        this.retriesLeft--;
        return requestHandler.retryRequest(airplaneMode, info);
    }

    public ImageLoader.LoadedFrom getLoadedFrom() {
        return loadedFrom;
    }

    public Exception getException() {
        return exception;
    }

    public void addAction(ImageTarget imageTarget) {
        boolean loggingEnabled = imageLoader.debugEnabled;
        MediaRequest newRequest = imageTarget.request;
        // While currentAction is empty the target fills it without comparing priority; otherwise
        // it goes to pendingTasks, created lazily with capacity 3.
        if (currentAction == null) {
            currentAction = imageTarget;
            if (loggingEnabled) {
                android.util.Log.d(ImageLoader.TAG, "joined: " + newRequest.getName());
            }
            return;
        }
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>(3);
        }
        pendingTasks.add(imageTarget);
        if (loggingEnabled) {
            android.util.Log.d(ImageLoader.TAG, "joined: " + newRequest.getName());
        }

        ImageLoader.Priority actionPriority = imageTarget.getPriority();
        // Priority only rises here; lowering happens in removeAction through computePriority.
        if (actionPriority.ordinal() > priority.ordinal()) {
            priority = actionPriority;
        }
    }

    public ImageLoader.Priority getPriority() {
        return priority;
    }

    @Override
    public void run() {
        try {
            // Keeps the checked exception types below catchable.
            if (false) {
                throw (Downloader.DownloadException) null;
            }
            if (false) {
                throw (NetworkRequestHandler.NetworkException) null;
            }
            // The handler's Result supplies the bitmap and where it was loaded from before
            // onComplete is called.
            RequestHandler.Result result = requestHandler.load(request);
            bitmap = result.bitmap;
            loadedFrom = result.loadedFrom;
            dispatcher.onComplete(this);
        } catch (Downloader.DownloadException e) {
            // For a retryable DownloadException with response code 504, exception is left
            // unchanged before onError; any other DownloadException is stored.
            if (!e.retryable || e.responseCode != 504) {
                exception = e;
            }
            dispatcher.onError(this);
        } catch (NetworkRequestHandler.NetworkException e) {
            exception = e;
            dispatcher.onNetworkError(this);
        } catch (IOException e) {
            // Plain IOExceptions are reported like NetworkException, through onNetworkError.
            exception = e;
            dispatcher.onNetworkError(this);
        } catch (OutOfMemoryError e) {
            // The snapshot's stack trace text becomes the message, and the OutOfMemoryError is kept
            // as the cause.
            StringWriter writer = new StringWriter();
            stats.getSnapshot().printStackTrace(new PrintWriter(writer));
            exception = new RuntimeException(writer.toString(), e);
            dispatcher.onError(this);
        } catch (Exception e) {
            // Any other Exception, including one thrown by a dispatcher callback in the try block,
            // is stored and sent to onError.
            exception = e;
            dispatcher.onError(this);
        } finally {
            // The thread is renamed in every case, success or failure, once the load ends.
            Thread.currentThread().setName("ImageLoader-Idle");
        }
        if (exception != null) {
            if (imageLoader != null) {
                boolean loggingEnabled = imageLoader.debugEnabled;
            }
        }
    }
}
