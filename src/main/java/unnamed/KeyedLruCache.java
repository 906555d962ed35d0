/*
 * Caches values of type B keyed by a model plus a width and height, on top of Glide's size-bounded
 * LruCache. Keys are pooled ModelKey objects. put takes one from the pool and the cache holds it
 * until eviction returns it, while get borrows a temporary key for the lookup and returns it
 * straight after. The pool is one static queue shared by all instances and guarded by
 * synchronizing on itself.
 */
package unnamed;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Queue;

public class KeyedLruCache<A, B> {
    public final LruCache<ModelKey<A>, B> cache;

    public KeyedLruCache(long size) {
        cache = new LruCache<ModelKey<A>, B>(size) {
            @Override
            public void onItemEvicted(@NonNull ModelKey<A> key, @Nullable B item) {
                // Returning the evicted key to the pool lets later obtain calls reuse it, so
                // nothing may keep using this key object afterwards.
                key.recycle();
            }
        };
    }

    public void put(A model, int width, int height, B value) {
        ModelKey<A> key = ModelKey.obtain(model, width, height);
        cache.put(key, value);
    }

    @Nullable
    public B get(A model, int width, int height) {
        ModelKey<A> key = ModelKey.obtain(model, width, height);
        B result = cache.get(key);
        // The lookup key is only needed for equals and hashCode during cache.get, so it goes back
        // to the pool at once; the cache still holds its own key from put.
        key.recycle();
        return result;
    }

    @VisibleForTesting
    public static final class ModelKey<A> {
        public static final Queue<ModelKey<?>> keyPool = Util.createQueue(0);
        public A model;
        public int width;
        public int height;

        public static <A> ModelKey<A> obtain(A model, int width, int height) {
            ModelKey<A> key;
            synchronized (keyPool) {
                // Reuses a pooled key when there is one, otherwise allocates a new one; init then
                // overwrites all three fields either way.
                key = (ModelKey) keyPool.poll();
            }
            if (key == null) {
                key = new ModelKey();
            }
            key.init(model, width, height);
            return key;
        }

        public final void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object other) {
            boolean result = false;
            if (!(other instanceof ModelKey)) {
                return false;
            }
            ModelKey<?> key = (ModelKey) other;
            if (this.width == key.width && this.height == key.height && this.model.equals(key.model)) {
                result = true;
            }
            return result;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals: height 2 and width 3 give ((2*31)+3)*31 = 2015 plus
            // the model's hash. The model must be non-null, since both methods call into it.
            return (((this.height * 31) + this.width) * 31) + this.model.hashCode();
        }

        public void recycle() {
            synchronized (keyPool) {
                keyPool.offer(this);
            }
        }
    }
}
