/*
 * Lets a bitmap `MemoryCache` serve as a cache of `ImageCache.Image`: only an image's bitmap is
 * stored, and each read rebuilds an image from it. Sizing and clearing are forwarded unchanged.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.image.ImageCache;
import com.autonavi.minimap.ajx3.loader.picasso.Cache;

public class ImageCacheAdapter implements Cache<ImageCache.Image> {
    public final MemoryCache memoryCache;

    public ImageCacheAdapter(@NonNull MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    @Override
    public void clear() {
        memoryCache.clear();
    }

    @Override
    public void clearKeyUri(String url) {
        memoryCache.clearKeyUri(url);
    }

    @Override
    public int maxSize() {
        return memoryCache.maxSize();
    }

    @Override
    public void set(String url, ImageCache.Image drawable) {
        // A null image, or one with no bitmap, is quietly not stored; any gif data is never kept.
        if (drawable != null && drawable.bitmap != null) {
            memoryCache.set(url, drawable.bitmap);
        }
    }

    @Override
    public ImageCache.Image get(String realUrl) {
        Bitmap bitmap = memoryCache.get(realUrl);
        if (bitmap == null) {
            return null;
        }
        // Each hit yields a fresh image object whose `realUrl` is the lookup key and whose gif is
        // null, even if a gif was set originally.
        ImageCache.Image image = new ImageCache.Image();
        image.bitmap = bitmap;
        image.realUrl = realUrl;
        image.gif = null;
        return image;
    }

    @Override
    public int size() {
        return memoryCache.size();
    }
}
