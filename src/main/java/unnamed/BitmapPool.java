/*
 * Contract for handing out Bitmaps by width, height and config, taking them back, and clearing or
 * trimming by level.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool {
    @NonNull
    Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config);

    void putBitmap(Bitmap bitmap);

    void clearMemory();

    void trimMemory(int level);

    @NonNull
    Bitmap getBitmap(int width, int height, Bitmap.Config config);
}
