/*
 * Collects optional components and builds an ImageLoader. build fills each field that is still
 * null with a default, in dependency order: the executors and MemorySizeCalculator come first, the
 * pools and caches sized from that calculator come next, and the Engine, which uses those parts,
 * comes last. build writes the defaults back into this builder's fields. A second build therefore
 * reuses the same caches, pools and engine, while it creates a new ClassRegistry and
 * RequestManagerRetriever.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ImageLoaderBuilder {

    /**
     * Passed to ImageLoader as the same map instance, so entries added later are still visible to
     * it.
     */
    public final Map<Class<?>, ModelLoaderFactory<?, ?>> factories = new ArrayMap<>();
    public final ClassRegistry.Builder optionsBuilder = new ClassRegistry.Builder();
    public MemoryCache memoryCache;
    public TaskExecutor sourceExecutor;
    public ArrayPool diskCache;
    public BitmapPool bitmapPool;
    public MemorySizeCalculator memorySizeCalculator;
    public ConnectivityMonitorFactory connectivityMonitorFactory;
    public TaskExecutor diskCacheExecutor;
    public TaskExecutor animationExecutor;
    public int logLevel = 4;
    @Nullable
    public RequestManagerRetriever.RequestManagerFactory requestManagerFactory;
    public DiskCache.Factory diskCacheFactory;
    public Engine engine;
    public boolean isActiveResourceCachingEnabled;
    @Nullable
    public List<RequestListener<Object>> requestListeners;

    public void setRequestManagerFactory(@Nullable RequestManagerRetriever.RequestManagerFactory factory) {
        requestManagerFactory = factory;
    }

    @NonNull
    public ImageLoader build(@NonNull Context context) {
        if (sourceExecutor == null) {
            sourceExecutor = TaskExecutor.newSourceExecutor();
        }

        if (diskCacheExecutor == null) {
            diskCacheExecutor = TaskExecutor.newDiskCacheExecutor();
        }

        if (animationExecutor == null) {
            animationExecutor = TaskExecutor.newAnimationExecutor();
        }

        // This must run before the bitmap pool, array pool and memory cache defaults below,
        // because each of them reads a size from it.
        if (memorySizeCalculator == null) {
            memorySizeCalculator = new MemorySizeCalculator.Builder(context).build();
        }

        if (connectivityMonitorFactory == null) {
            connectivityMonitorFactory = new DefaultConnectivityMonitorFactory();
        }

        if (bitmapPool == null) {
            int size = memorySizeCalculator.getBitmapPoolSize();
            // A size of zero or less gives a BitmapPoolAdapter instead of an LRU pool. For
            // example, a calculator that reports 0 gets the adapter.
            if (size > 0) {
                bitmapPool = new LruBitmapPool(size);
            } else {
                bitmapPool = new BitmapPoolAdapter();
            }
        }

        if (diskCache == null) {
            diskCache = new LruArrayPool(memorySizeCalculator.getDiskCacheSize());
        }

        if (memoryCache == null) {
            memoryCache = new LruMemoryCache(memorySizeCalculator.getMemoryCacheSize());
        }

        if (diskCacheFactory == null) {
            diskCacheFactory = new InternalDiskCacheFactory(context);
        }

        // The unlimited source executor is created here on every build and is not kept as a
        // builder field.
        if (engine == null) {
            engine = new Engine(memoryCache, diskCacheFactory, diskCacheExecutor,
                    sourceExecutor, TaskExecutor.newUnlimitedSourceExecutor(),
                    animationExecutor, isActiveResourceCachingEnabled);
        }


        // The null case becomes an empty list. A list that was set is wrapped read-only, so
        // holders of the wrapped list cannot add to it.
        if (requestListeners == null) {
            requestListeners = Collections.emptyList();
        } else {
            requestListeners = Collections.unmodifiableList(requestListeners);
        }

        // The same registry instance goes to both the retriever and the ImageLoader.
        final ClassRegistry classRegistry = optionsBuilder.build();
        RequestManagerRetriever retriever = new RequestManagerRetriever(requestManagerFactory,
                classRegistry);

        return new ImageLoader(
                context,
                engine,
                memoryCache,
                bitmapPool,
                diskCache,
                retriever,
                connectivityMonitorFactory,
                logLevel,
                mRequestOptionsFactory,
                factories,
                requestListeners,
                classRegistry);
    }

    /**
     * Default factory that returns a new RequestOptions on each call. Assign this field before
     * build to replace it.
     */
    public ImageLoader.RequestOptionsFactory mRequestOptionsFactory =
            new ImageLoader.RequestOptionsFactory() {
                @Override
                @NonNull
                public RequestOptions build() {
                    return new RequestOptions();
                }
            };

    public static final class LoadDefaults {


    }

    public static final class CacheDefaults {
    }

    public static final class ExecutorDefaults {
    }


}
