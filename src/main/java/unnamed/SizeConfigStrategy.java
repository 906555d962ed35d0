package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Reuses a pooled bitmap whose allocation fits the requested byte size and config, at most eight
 * times as large, reconfigured to the requested size (KitKat and later). Groups are keyed by byte
 * size and config.
 */
public class SizeConfigStrategy extends AttributeStrategy {
    static final int MAX_SIZE_MULTIPLE = 8;

    // Per config: pooled byte size -> how many bitmaps of that size are pooled.
    final Map<Bitmap.Config, NavigableMap<Integer, Integer>> sizesByConfig = new HashMap<>();

    static String key(int size, Bitmap.Config config) {
        return "[" + size + "](" + config + ")";
    }

    NavigableMap<Integer, Integer> sizes(Bitmap.Config config) {
        NavigableMap<Integer, Integer> sizes = sizesByConfig.get(config);
        if (sizes == null) {
            sizes = new TreeMap<>();
            sizesByConfig.put(config, sizes);
        }
        return sizes;
    }

    @Override
    public void put(Bitmap bitmap) {
        int size = sizeOf(bitmap);
        addToGroup(key(size, bitmap.getConfig()), bitmap);
        sizes(bitmap.getConfig()).merge(size, 1, Integer::sum);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        int size = Util.getBitmapByteSize(width, height, config);
        Integer best = sizes(config).ceilingKey(size);
        if (best == null || best > size * MAX_SIZE_MULTIPLE) {
            return null;
        }
        Bitmap bitmap = take(key(best, config));
        if (bitmap != null) {
            decrement(best, config);
            bitmap.reconfigure(width, height, config);
        }
        return bitmap;
    }

    @Override
    void removed(Bitmap bitmap) {
        if (bitmap != null) {
            decrement(sizeOf(bitmap), bitmap.getConfig());
        }
    }

    void decrement(int size, Bitmap.Config config) {
        NavigableMap<Integer, Integer> sizes = sizes(config);
        Integer count = sizes.get(size);
        if (count == null) {
            return;
        }
        if (count == 1) {
            sizes.remove(size);
        } else {
            sizes.put(size, count - 1);
        }
    }

    @Override
    public String logBitmap(Bitmap bitmap) {
        return key(sizeOf(bitmap), bitmap.getConfig());
    }

    @Override
    public String logBitmap(int width, int height, Bitmap.Config config) {
        return key(Util.getBitmapByteSize(width, height, config), config);
    }
}
