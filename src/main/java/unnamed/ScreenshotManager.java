/*
 * Watches the external images collection while resumed and, on each change, queries the newest
 * image by date added. If that path contains "screenshot" in any letter case and differs from the
 * path last reported, it goes to the listener set through setListener, or else to the default
 * listener. init replaces the process-wide instance, pausing the old one first so its observer is
 * unregistered. resume and pause do nothing when already in that state, thanks to the watching
 * flag. The observer's handler is on the main looper, so checks run on the main thread.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Notices screenshots: while resumed it watches the media store's images, and when the newest
 * image is a screenshot not reported yet, its listener gets the file's path. The listener set
 * last gets it; before any is set, the one given to init.
 */
public class ScreenshotManager {
    public static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Null until init runs, so getInstance can return null; each init replaces it.
     */
    public static ScreenshotManager instance;

    public final Context context;
    public final ScreenshotListener defaultListener;
    public ScreenshotListener listener;
    public boolean watching;
    /**
     * Path last handed to a listener, so several change notifications for the same newest image
     * report it only once.
     */
    public String lastPath;
    public final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            checkNewest();
        }
    };

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    public ScreenshotManager(Context context, ScreenshotListener defaultListener) {
        this.context = context;
        this.defaultListener = defaultListener;
    }

    public static synchronized void init(Context context, ScreenshotListener defaultListener) {
        if (instance != null) {
            instance.pause();
        }
        // The application context keeps the process-wide instance from holding on to an Activity.
        instance = new ScreenshotManager(context.getApplicationContext(), defaultListener);
    }

    public static ScreenshotManager getInstance() {
        return instance;
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void resume() {
        if (!watching) {
            // notifyForDescendants is true, so changes to individual image URIs under the
            // collection also trigger a check.
            context.getContentResolver().registerContentObserver(IMAGES, true, observer);
            watching = true;
        }
    }

    public void pause() {
        if (watching) {
            context.getContentResolver().unregisterContentObserver(observer);
            watching = false;
        }
    }

    public final void checkNewest() {
        String path = null;
        // Only the DATA column is read, sorted newest first, so the first row is the newest image;
        // a failing query is logged and treated as no image.
        try (Cursor cursor = context.getContentResolver().query(IMAGES,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            ErrorLogger.logError(e);
        }
        // Example: "/sdcard/Pictures/Screenshots/Screenshot_1.png" lowercased contains
        // "screenshot" and is reported, while "/DCIM/Camera/IMG_1.jpg" is skipped.
        if (path == null || path.equals(lastPath) || !path.toLowerCase(Locale.ROOT).contains("screenshot")) {
            return;
        }
        lastPath = path;
        ScreenshotListener target = listener != null ? listener : defaultListener;
        if (target != null) {
            target.onScreenshot(path);
        }
    }
}
