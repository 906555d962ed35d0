/*
 * Looks for a transformed resource in the disk cache and starts loading it. startNext walks each
 * pair of cache key and registered resource class, and for each pair builds a ResourceCacheKey
 * from the helper's signature, size, transformation and options and asks the disk cache for a
 * file. Once a file is found, it tries that file's model loaders until one yields LoadData whose
 * data class has a load path, then starts that fetcher with this object as its callback. The
 * fetcher's result or failure goes to the generator callback, tagged RESOURCE_DISK_CACHE. The
 * index fields persist between calls, so a later startNext resumes where the last one stopped.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;

/**
 * Generates {@link ModelLoader.LoadData} from cache files by checking if there are any cache file for any
 * of the possible
 * {@link ModelLoader}s that can be used to load the given cache file.
 */
public class DataCacheGenerator implements LoadGenerator,
        DataFetcher.DataCallback<Object> {

    public final DecodeHelper<?> helper;
    public final LoadGenerator.Callback callback;
    /**
     * Starts at -1 so the first increment in startNext selects index 0. This index walks
     * registeredResourceClasses, while sourceIdIndex walks cacheKeys.
     */
    public int resourceClassIndex = -1;
    /**
     * Starts at 0 and advances only after every resource class has been tried for the current key.
     */
    public int sourceIdIndex;
    public Key sourceKey;
    public List<ModelLoader<File, ?>> modelLoaders;
    public int modelLoaderIndex;
    public volatile ModelLoader.LoadData<?> loadData;
    public File cacheFile;
    public ResourceCacheKey originalKey;

    public DataCacheGenerator(DecodeHelper<?> helper, LoadGenerator.Callback cb) {
        this.helper = helper;
        this.callback = cb;
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public boolean startNext() {
        List<Key> cacheKeys = helper.getCacheKeys();
        if (cacheKeys.isEmpty()) {
            return false;
        }
        List<Class<?>> registeredResourceClasses = helper.getRegisteredResourceClasses();
        if (registeredResourceClasses.isEmpty()) {
            // With no resource classes, a File target has nothing to look up and simply reports no
            // work; any other target has no decode path at all.
            if (File.class.equals(helper.getTranscodeClass())) {
                return false;
            }
            throw new IllegalStateException(
                    "Failed to find any load path from " + helper.getModelClass() + " to "
                            + helper.getTranscodeClass());
        }
        // Example with 2 keys and 3 classes: the pairs are (0,0), (0,1), (0,2), (1,0), (1,1),
        // (1,2), and the method returns false after the last one misses.
        while (modelLoaders == null || !hasNextModelLoader()) {
            resourceClassIndex++;
            if (resourceClassIndex >= registeredResourceClasses.size()) {
                sourceIdIndex++;
                if (sourceIdIndex >= cacheKeys.size()) {
                    return false;
                }
                resourceClassIndex = 0;
            }

            Key sourceId = cacheKeys.get(sourceIdIndex);
            Class<?> resourceClass = registeredResourceClasses.get(resourceClassIndex);
            Transformation transformation = helper.getTransformation(resourceClass);
            originalKey = new ResourceCacheKey(helper.getArrayPool(), sourceId,
                    helper.getSignature(), helper.getWidth(), helper.getHeight(), transformation,
                    resourceClass, helper.getOptions());
            cacheFile = helper.getDiskCache().get(originalKey);
            // A miss leaves modelLoaders as it was, so the loop keeps searching; a hit replaces
            // the loaders and resets their index.
            if (cacheFile != null) {
                this.sourceKey = sourceId;
                modelLoaders = helper.getModelLoaders(cacheFile);
                modelLoaderIndex = 0;
            }
        }

        // Cleared first so that cancel sees no fetcher from an earlier attempt while a new one is
        // chosen.
        loadData = null;
        boolean started = false;
        while (!started && hasNextModelLoader()) {
            ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
            loadData =
                    modelLoader.buildLoadData(cacheFile, helper.getWidth(), helper.getHeight(),
                            helper.getOptions());
            // A loader may return null, or data no decoder can handle; such loaders are skipped
            // and the next one is tried.
            if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                started = true;
                loadData.fetcher.loadData(helper.getPriority(), this);
            }
        }
        // True means a fetcher was started and will report through onDataReady or onLoadFailed.
        return started;
    }

    /**
     * Needs modelLoaders to be non-null; startNext checks that before calling it.
     */
    public final boolean hasNextModelLoader() {
        return modelLoaderIndex < modelLoaders.size();
    }

    @Override
    public void onDataReady(Object data) {
        // Passes sourceKey, the plain cache key, alongside originalKey, the full ResourceCacheKey
        // under which the file was found.
        callback.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, originalKey);
    }

    @Override
    public void onLoadFailed(@NonNull Exception e) {
        // A failure reports the ResourceCacheKey rather than sourceKey.
        callback.onDataFetcherFailed(originalKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }
}
