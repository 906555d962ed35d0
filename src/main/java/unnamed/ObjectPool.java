package unnamed;

import androidx.annotation.NonNull;

/** Maintains a pool of objects for easy reuse. */
public class ObjectPool {
    public final Object[] items;
    public int size = 0;

    /** @param maxSize The pool will maintain at most this many objects. */
    public ObjectPool(final int maxSize) {
        // A non-positive size is only logged. With 0, every add returns false; a negative size
        // throws on the next line.
        if (maxSize <= 0) {
            ErrorLogger.logError("ObjectPool", "The max pool size must be > 0");
        }
        items = new Object[maxSize];
    }

    /** @return false if the object could not be added because the pool is already at maximum size. */
    public boolean add(@NonNull final Object object) {
        // A duplicate is logged but still stored, so one instance can fill two slots.
        if (contains(object)) {
            ErrorLogger.logError("ObjectPool", "Already in the pool!");
        }
        if (size < items.length) {
            items[size] = object;
            size++;
            return true;
        }
        return false;
    }

    /** @return true if the specified object is available in the pool */
    public final boolean contains(@NonNull final Object object) {
        for (int i = 0; i < size; i++) {
            // Compares by identity, not equals().
            if (items[i] == object) {
                return true;
            }
        }
        return false;
    }

    /** Removes all objects from the pool. */
    public void clear() {
        // Only slots below size can hold references, so later slots need no clearing.
        for (int i = 0; i < size; i++) {
            items[i] = null;
        }
        size = 0;
    }

    /** Removes and returns the most recently added object, or null if the pool is empty. */
    public Object pop() {
        if (size > 0) {
            final int index = size - 1;
            final Object obj = items[index];
            // Nulls the slot so the pool keeps no reference to an object it has handed out.
            items[index] = null;
            size--;
            return obj;
        }
        return null;
    }
}
