package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * How {@link LruBitmapPool} keys, finds and evicts its bitmaps.
 */
public interface LruPoolStrategy {
    void put(Bitmap bitmap);

    @Nullable
    Bitmap get(int width, int height, Bitmap.Config config);

    /**
     * Removes a bitmap of the least recently used group; null when the pool is empty.
     */
    @Nullable
    Bitmap removeLast();

    String logBitmap(Bitmap bitmap);

    String logBitmap(int width, int height, Bitmap.Config config);

    int sizeOf(Bitmap bitmap);
}
