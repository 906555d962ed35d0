package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * One load of a {@link MediaRequest} for a target object (an ImageView or a {@link Callback}) of
 * the {@link ImageLoader}. The target is held weakly; once it is collected, the loader's cleanup
 * thread cancels the request.
 */
public class ImageTarget {

    /**
     * Receives the bitmap of a load, or its failure, on the main thread.
     */
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

        void onBitmapFailed();
    }

    public final ImageLoader imageLoader;
    public final MediaRequest request;
    public final int width;
    public final int height;
    // CacheControl bits (NO_CACHE, NO_STORE).
    public final int memoryPolicy;
    public final String key;
    public final TargetReference target;
    public boolean cleared;

    public ImageTarget(ImageLoader imageLoader, Object target, MediaRequest request, int width, int height,
                       int memoryPolicy) {
        this.imageLoader = imageLoader;
        this.request = request;
        this.width = width;
        this.height = height;
        this.memoryPolicy = memoryPolicy;
        this.key = request.getUriString() + "\nresize:" + width + "x" + height;
        this.target = target == null ? null : new TargetReference(this, target, imageLoader.referenceQueue);
    }

    public Object getTarget() {
        return target == null ? null : target.get();
    }

    public String getKey() {
        return key;
    }

    public MediaRequest getRequest() {
        return request;
    }

    public ImageLoader.Priority getPriority() {
        return request.priority != null ? request.priority : ImageLoader.Priority.NORMAL;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isCleared() {
        return cleared;
    }

    public boolean isIgnoringMemory() {
        return !CacheControl.allowsCache(memoryPolicy);
    }

    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
        Object targetObject = getTarget();
        if (targetObject instanceof ImageView) {
            ((ImageView) targetObject).setImageBitmap(bitmap);
        } else if (targetObject instanceof Callback) {
            ((Callback) targetObject).onBitmapLoaded(bitmap, from);
        }
    }

    public void onStop() {
        Object targetObject = getTarget();
        if (targetObject instanceof Callback) {
            ((Callback) targetObject).onBitmapFailed();
        }
    }

    public void clear() {
        cleared = true;
    }

    /**
     * Weak reference to the target object that remembers its load for the cleanup thread.
     */
    public static class TargetReference extends WeakReference<Object> {
        public final ImageTarget target;

        public TargetReference(ImageTarget target, Object referent, ReferenceQueue<Object> queue) {
            super(referent, queue);
            this.target = target;
        }
    }
}
