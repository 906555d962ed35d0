/*
 * Decides whether an incoming Intent's URI is a deep link, by asking an app-link checker and a
 * web-link checker. handleIntent first records a channel from the sourceApplication query
 * parameter. It then dispatches at once for the banner, js and from_owner owners, or otherwise
 * schedules a dispatch 500 ms later on the main looper. Scheduling a new dispatch cancels the
 * previous one through cancelPending, and the task clears pendingTask after it runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DeepLinkRouter {
    public Handler mainHandler;
    public AppLinkChecker appLinkChecker;
    public WebLinkChecker webLinkChecker;
    public DelayedTask pendingTask;

    /**
     * cancelled is volatile and checked in run, so a task the Handler has already taken off its
     * queue still does nothing after cancel.
     */
    public abstract class DelayedTask implements Runnable {
        public volatile boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (!cancelled) {
                execute();
            }
        }

        /**
         * 由子类覆写实现执行
         */
        public abstract void execute();

    }


    /**
     * Accepts only hierarchical URIs whose scheme is a web scheme or equals APP_SCHEME ignoring
     * case. A null intent or missing data gives false.
     */
    public static boolean isSupportedUri(Intent intent) {
        if (intent == null) {
            return false;
        }
        Uri uri = intent.getData();
        return uri != null && uri.isHierarchical()
                && (SchemeUtils.isWebScheme(uri.getScheme()) || AppEnvInfo.APP_SCHEME.equalsIgnoreCase(uri.getScheme()));
    }

    /**
     * Requires a non-empty host. The app-link checker is asked first when present, and the
     * web-link checker only if that checker is absent or returns false.
     */
    public final boolean dispatchIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            return !TextUtils.isEmpty(host) && (this.appLinkChecker != null && this.appLinkChecker.isAppLink(intent) || this.webLinkChecker.isWebLink(intent));
        } else {
            return false;
        }
    }

    public static boolean dispatchIntentOf(DeepLinkRouter router, Intent intent) {
        return router.dispatchIntent(intent);
    }

    public static DelayedTask setPendingTask(DeepLinkRouter router, DelayedTask delayedTask) {
        router.pendingTask = delayedTask;
        return router.pendingTask;
    }

    public boolean handleIntent(final Intent intent) {
        Uri uri = intent.getData();

        String value = uri.getQueryParameter("sourceApplication");
        // The listed values are compared ignoring case, so TRIP or Amap also leave the channel
        // unchanged, and an absent parameter changes nothing.
        if ((value != null) && (!"Trip".equalsIgnoreCase(value)) && (!"notify".equalsIgnoreCase(value))
                && (!"amap".equalsIgnoreCase(value)) && (!"splash".equalsIgnoreCase(value)) && (!"nearby".equalsIgnoreCase(value))) {
            AppInfo.setChannel(value);
        }

        String owner = intent.getStringExtra("owner");

        if (!"banner".equals(owner) && !"js".equals(owner) && !"from_owner".equals(owner)) {
            cancelPending();
            this.pendingTask = new DelayedTask() {
                @Override
                public void execute() {
                    dispatchIntentOf(DeepLinkRouter.this, intent);
                    setPendingTask(DeepLinkRouter.this, null);
                }
            };
            // Returns true as soon as the dispatch is scheduled, so the caller does not learn
            // whether a checker accepts the link.
            this.mainHandler.postDelayed(this.pendingTask, 500L);
            return true;
        } else {
            return this.dispatchIntent(intent);
        }
    }

    /**
     * removeCallbacks drops a task still queued, and the cancel flag stops one already dequeued.
     */
    public void cancelPending() {
        if (pendingTask != null) {
            pendingTask.cancel();
            mainHandler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    public DeepLinkRouter(Activity activity) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.appLinkChecker = new AppLinkChecker(activity);
        this.webLinkChecker = new WebLinkChecker(activity);
    }
}
