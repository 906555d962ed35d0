package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap memory cache of the {@link ImageLoader}, sized in bytes, least recently used out first.
 */
public class MemoryCache {
    public final LruCache<String, Bitmap> cache;

    /**
     * About 15% of the app's memory class.
     */
    public MemoryCache(Context context) {
        this(calculateMaxSize(context));
    }

    public MemoryCache(int maxSize) {
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    static int calculateMaxSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am == null ? 64 : am.getMemoryClass();
        return (int) (1024L * 1024L * memoryClass / 7);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void set(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || bitmap == null");
        }
        cache.put(key, bitmap);
    }

    public int size() {
        return cache.size();
    }

    public int maxSize() {
        return cache.maxSize();
    }

    public void clear() {
        cache.evictAll();
    }

    /**
     * Removes every entry whose key starts with the given uri (all sizes of one image).
     */
    public void clearKeyUri(String uri) {
        for (String key : cache.snapshot().keySet()) {
            if (key.startsWith(uri)) {
                cache.remove(key);
            }
        }
    }
}
