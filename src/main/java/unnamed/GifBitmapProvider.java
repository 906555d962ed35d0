/*
 * Supplies a GIF decoder with frame bitmaps and scratch arrays. Bitmaps come from and return to
 * the bitmap pool. Byte and int arrays come from the optional array pool, or are freshly allocated
 * when that pool is null.
 */
package unnamed;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.gifdecoder.GifDecoder;

public final class GifBitmapProvider implements GifDecoder.BitmapProvider {
  public final BitmapPool bitmapPool;
  @Nullable
  public final ArrayPool arrayPool;

  public GifBitmapProvider(BitmapPool bitmapPool, @Nullable ArrayPool arrayPool) {
    this.bitmapPool = bitmapPool;
    this.arrayPool = arrayPool;
  }

  @Override
  @NonNull
  public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
    return bitmapPool.getBitmap(width, height, config);
  }

  @Override
  @NonNull
  public byte[] obtainByteArray(int size) {
    return arrayPool == null ? new byte[size] : arrayPool.get(size, byte[].class);
  }

  @Override
  public void release(@NonNull Bitmap bitmap) {
    bitmapPool.putBitmap(bitmap);
  }

  @Override
  @NonNull
  public int[] obtainIntArray(int size) {
    return arrayPool == null ? new int[size] : arrayPool.get(size, int[].class);
  }

  @Override
  public void release(@NonNull byte[] bytes) {
    // Without an array pool the array was plainly allocated and there is nowhere to return it, so
    // it is left to garbage collection.
    if (arrayPool == null) {
      return;
    }
    arrayPool.put(bytes);
  }

  @Override
  public void release(@NonNull int[] array) {
    if (arrayPool == null) {
      return;
    }
    arrayPool.put(array);
  }
}
