/*
 * A pool of reusable mutable Bitmaps that is capped by their total byte size. putBitmap either
 * admits a bitmap or recycles it, adds its size to currentSize, and then trims the pool. getBitmap
 * and getDirtyBitmap take a matching bitmap from the strategy, or allocate a new one when none is
 * found. trimToSize evicts through strategy.removeLast until the total fits the target, and
 * trimMemory maps system memory levels to a full clear or a halving. Every change to currentSize
 * and the counters happens inside synchronized methods, which keeps them consistent with the
 * strategy's contents.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link BitmapPool} implementation that uses an LRU algorithm to evict {@link
 * Bitmap}s.
 */
public class  LruBitmapPool implements BitmapPool  {
  private static final String TAG = "LruBitmapPool";
  /**
   * Used in place of a null config both when looking up a pooled bitmap and when allocating a new
   * one.
   */
  public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;
  public final LruPoolStrategy strategy; // 具体逻辑的strategy
  /**
   * getAllowedConfigs adds null to this set on KitKat and later, so bitmaps whose config is null
   * can be admitted there.
   */
  public final Set<Bitmap.Config> allowedConfigs; // 被允许的bitmap的config集合
  /*
   * lru 相关指标
   */
  public int hits;
  public int misses;
  public int putCount;
  public int evictionCount;
  public long maxSize; // 设定的max
  /**
   * The sum of strategy.sizeOf over the bitmaps counted as pooled: putBitmap raises it, while a
   * hit in getDirtyOrNull and each eviction in trimToSize lower it.
   */
  public long currentSize;
  public final Tracker tracker; // 默认NullTracker

  public LruBitmapPool(long maxSize) {
    this(maxSize, createDefaultStrategy(), getAllowedConfigs());
  }

  public LruBitmapPool(long maxSize, LruPoolStrategy strategy, Set<Bitmap.Config> allowedConfigs) {
    this.maxSize = maxSize;
    this.strategy = strategy;
    this.allowedConfigs = allowedConfigs;
    this.tracker = new NullTracker();
  }

  public long getMaxSize() {
    return maxSize;
  }

  @Override
  public synchronized void putBitmap(Bitmap bitmap) {
    if (bitmap == null){
      throw new NullPointerException("Bitmap must not be null");
    }
    if (bitmap.isRecycled()){
      throw new IllegalStateException("Cannot pool recycled bitmap");
    }
    // A bitmap larger than maxSize would be evicted by the trim at the end of this method anyway,
    // so it is recycled here instead of being added first.
    if (!bitmap.isMutable() || //bitmap只能是可修改类型，且不能超过总的maxSize，否则进入不了bitmap pool，直接recycle。而且config必须在指定集合中。
            strategy.sizeOf(bitmap) > maxSize ||
            !allowedConfigs.contains(bitmap.getConfig())) {
      if (Log.isLoggable(TAG, Log.VERBOSE)) {
        String message = "Reject bitmap from pool"
                + ", bitmap: " + strategy.logBitmap(bitmap)   // bitmap的log形式
                + ", is mutable: " + bitmap.isMutable()
                + ", is allowed config: " + allowedConfigs.contains(bitmap.getConfig());
      }
      // The bitmap is recycled on rejection, so a caller must not use a bitmap after handing it to
      // this method in either branch.
      bitmap.recycle();
      return;
    }
    /**
     * 走到这里说明：是可以放入的bitmap，需要更新指标
     */
    int size = strategy.sizeOf(bitmap);
    strategy.put(bitmap); // 设置到strategy逻辑中。
    tracker.onAdd(bitmap); // remove，add动作都会被回调。
    /*
     * 相应的指标的更新
     */
    putCount++;
    currentSize += size; // 目前缓存的bitmap总大小

    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      String message = "Put bitmap in pool=" + strategy.logBitmap(bitmap);
    }
    dumpStatsIfLoggable();
    // Trimming after the add brings currentSize back to maxSize or below; for example, with
    // maxSize 100 and currentSize 90, putting a 20-byte bitmap gives 110, and entries are then
    // evicted until the total is 100 or less.
    trimToMaxSize();
  }

  public final void dumpStatsIfLoggable(){
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      dumpStats();
    }
  }
  @Override
  public void clearMemory() {
    Log.isLoggable(TAG, Log.DEBUG);
    // A target of 0 evicts and recycles every pooled bitmap.
    trimToSize(0);
  }
  @SuppressLint("InlinedApi")
  @Override
  public void trimMemory(int level) {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      String message = "trimMemory, level=" + level;
    }
    // On M and later, UI_HIDDEN and every higher level clear the pool, so there the else branch is
    // reached only by RUNNING_CRITICAL; below M, UI_HIDDEN up to BACKGROUND halves the pool, for
    // example trimming to 4,000,000 bytes when maxSize is 8,000,000.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)) {
      clearMemory();
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
            || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      trimToSize(getMaxSize() / 2);
    }
  }

  @TargetApi(26)
  public static void assertNotHardwareConfig(Bitmap.Config config) {
    // The HARDWARE config only exists from O, so earlier versions have nothing to check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }

    if (config == Bitmap.Config.HARDWARE) {
      throw new IllegalArgumentException(
              "Cannot create a mutable Bitmap with config: "
                      + config
                      + ". Consider setting Downsampler#ALLOW_HARDWARE_CONFIG to false in your"
                      + " RequestOptions and/or in GlideBuilder.setDefaultRequestOptions");
    }
  }

  @Override
  @NonNull
  public Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config) {
    // A pooled result keeps whatever pixels it held before, so a caller of this method must
    // overwrite every pixel it relies on.
    Bitmap result = getDirtyOrNull(width, height, config);
    if (result == null) {
      result = createBitmap(width, height, config);
    }
    return result;
  }

  @Override
  @NonNull
  public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
    Bitmap result = getDirtyOrNull(width, height, config);
    if (result != null) {
      // Bitmaps in the pool contain random data that in some cases must be cleared for an image
      // to be rendered correctly. we shouldn't force all consumers to independently erase the
      // contents individually, so we do so here.
      result.eraseColor(Color.TRANSPARENT);
    } else {
      result = createBitmap(width, height, config);
    }
    return result;
  }

  @Nullable
  public final synchronized Bitmap getDirtyOrNull( int width, int height, @Nullable Bitmap.Config config) {
    // Pooled bitmaps are mutable, so on O and later a HARDWARE request fails here rather than
    // being looked up.
    assertNotHardwareConfig(config);
    // Config will be null for non public config types, which can lead to transformations naively
    // passing in null as the requested config here.
    Bitmap result = strategy.get(width, height, config != null ? config : DEFAULT_CONFIG);
    if (result == null) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        String message = "Missing bitmap=" + strategy.logBitmap(width, height, config);
      }
      // A miss leaves currentSize unchanged; the public getters then allocate a new bitmap.
      misses++;
    } else {
      hits++;
      // On a hit the caller takes ownership, so the size leaves the pool's accounting and the
      // tracker is told of the removal.
      currentSize -= strategy.sizeOf(result);
      tracker.onRemove(result);
      // Resets the alpha and premultiplied flags, which an earlier user of the bitmap may have
      // changed.
      prepareBitmap(result);
    }
    if (Log.isLoggable(TAG, Log.VERBOSE)) {
      String message = "Get bitmap=" + strategy.logBitmap(width, height, config);
    }
    dumpStatsIfLoggable();
    return result;
  }

  @NonNull
  public static Bitmap createBitmap(int width, int height, @Nullable Bitmap.Config config) {
    // A newly allocated bitmap is not counted in currentSize until it is passed to putBitmap.
    return Bitmap.createBitmap(width, height, config != null ? config : DEFAULT_CONFIG);
  }

  public final void trimToMaxSize() {
    trimToSize(maxSize);
  }

  public static void prepareBitmap(Bitmap bitmap) {
    bitmap.setHasAlpha(true);
    markPremultiplied(bitmap);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public static void markPremultiplied(Bitmap result) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      result.setPremultiplied(true);
    }
  }

  @TargetApi(Build.VERSION_CODES.O)
  public static Set<Bitmap.Config> getAllowedConfigs() {
    // The set starts with every config, adds null on KitKat and later, and drops HARDWARE on O and
    // later; the result is returned unmodifiable.
    Set<Bitmap.Config> configs = new HashSet<>(Arrays.asList(Bitmap.Config.values()));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      configs.add(null);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      configs.remove(Bitmap.Config.HARDWARE);
    }
    return Collections.unmodifiableSet(configs);
  }

  public static LruPoolStrategy createDefaultStrategy() {
    final LruPoolStrategy strategy;
    // SizeConfigStrategy is used on KitKat and later, and AttributeStrategy on earlier versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      strategy = new SizeConfigStrategy();
    } else {
      strategy = new AttributeStrategy();
    }
    return strategy;
  }
  /*
   * lru核心逻辑，移除
   */
  public final synchronized void trimToSize(long size) {
    // Each pass removes exactly one bitmap from the strategy.
    while (currentSize > size) {
      final Bitmap removed = strategy.removeLast();
      // The strategy has nothing left although currentSize is still above the target, so
      // currentSize is reset to 0 to match the empty pool and end the loop.
      if (removed == null) {
        if (Log.isLoggable(TAG, Log.WARN)) {
          dumpStats();
        }
        currentSize = 0;
        return;
      }
      tracker.onRemove(removed);
      currentSize -= strategy.sizeOf(removed);
      evictionCount++;
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        String message = "Evicting bitmap=" + strategy.logBitmap(removed);
      }
      dumpStatsIfLoggable();
      // Recycling comes last so that sizeOf, the tracker and logging all see the bitmap before it
      // is recycled.
      removed.recycle();
    }
  }

  public final void dumpStats(){
    // Combines the four counters, both sizes and the strategy's toString into a single summary
    // string.
    String message =
            "Hits="
                    + hits
                    + ", misses="
                    + misses
                    + ", puts="
                    + putCount
                    + ", evictions="
                    + evictionCount
                    + ", currentSize="
                    + currentSize
                    + ", maxSize="
                    + maxSize
                    + "\nStrategy="
                    + strategy;
  }
  /**
   * The default tracker, in which both callbacks do nothing.
   */
  public static final class NullTracker implements Tracker {
    @Override
    public void onAdd(Bitmap bitmap) {
      // Do nothing.
    }

    @Override
    public void onRemove(Bitmap bitmap) {
      // Do nothing.
    }
  }
  /**
   * onAdd fires from putBitmap; onRemove fires from a hit in getDirtyOrNull and from each eviction
   * in trimToSize.
   */
  public interface Tracker {
    void onAdd(Bitmap bitmap);
    void onRemove(Bitmap bitmap);
  }
}
