/*
 * Pools bitmaps for reuse by exact width, height and config. A bitmap is put into the group for
 * its key, get takes one back only on an exact key match, and removeLast evicts from the least
 * recently used group; a group left empty is dropped.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reuses only a bitmap of the exact width, height and config (bitmaps before KitKat can't be
 * reconfigured). Groups of equal bitmaps are kept least recently used first.
 */
public class AttributeStrategy implements LruPoolStrategy {
    // Access order: a group that is read or added to moves to the end.
    final LinkedHashMap<String, ArrayDeque<Bitmap>> groups = new LinkedHashMap<>(16, 0.75f, true);

    /**
     * key(100, 200, ARGB_8888) gives "[100x200], ARGB_8888", so two bitmaps share a group only
     * when all three values are equal.
     */
    static String key(int width, int height, Bitmap.Config config) {
        return "[" + width + "x" + height + "], " + config;
    }

    @Override
    public void put(Bitmap bitmap) {
        addToGroup(key(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()), bitmap);
    }

    /**
     * The get on the access-ordered map moves an existing group to the end, so adding a bitmap
     * counts as a use of its group.
     */
    final void addToGroup(String key, Bitmap bitmap) {
        ArrayDeque<Bitmap> group = groups.get(key);
        if (group == null) {
            group = new ArrayDeque<>();
            groups.put(key, group);
        }
        group.addLast(bitmap);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return take(key(width, height, config));
    }

    /**
     * Takes the group's most recently added bitmap, or returns null for an unknown key; dropping
     * an emptied group keeps removeLast from ever meeting an empty deque.
     */
    final Bitmap take(String key) {
        ArrayDeque<Bitmap> group = groups.get(key);
        if (group == null) {
            return null;
        }
        Bitmap bitmap = group.pollLast();
        if (group.isEmpty()) {
            groups.remove(key);
        }
        return bitmap;
    }

    @Override
    public Bitmap removeLast() {
        // The first entry is the least recently used group, and pollFirst takes its oldest bitmap,
        // the opposite end from take.
        Iterator<Map.Entry<String, ArrayDeque<Bitmap>>> eldest = groups.entrySet().iterator();
        if (!eldest.hasNext()) {
            return null;
        }
        Map.Entry<String, ArrayDeque<Bitmap>> entry = eldest.next();
        Bitmap bitmap = entry.getValue().pollFirst();
        if (entry.getValue().isEmpty()) {
            eldest.remove();
        }
        removed(bitmap);
        return bitmap;
    }

    void removed(Bitmap bitmap) {
    }

    @Override
    public String logBitmap(Bitmap bitmap) {
        return key(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override
    public String logBitmap(int width, int height, Bitmap.Config config) {
        return key(width, height, config);
    }

    @Override
    public int sizeOf(Bitmap bitmap) {
        // The bytes allocated to the bitmap, which can exceed what its current size and config
        // need.
        return bitmap.getAllocationByteCount();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + groups.keySet();
    }
}
