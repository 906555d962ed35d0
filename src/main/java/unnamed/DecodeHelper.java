/*
 * Holds the parameters of one decode request and answers lookups for it against the GlideContext's
 * Registry. init stores the parameters and release clears them, so one instance can serve several
 * requests in turn. getLoadData builds the LoadData list once from every ModelLoader the Registry
 * has for the model. getCacheKeys then takes the source and alternate keys from that list without
 * duplicates. Most other methods forward to the Registry (load paths, encoders, model loaders) or
 * pick a Transformation. Every getter that touches glideContext or model needs init to have run
 * first.
 */
package unnamed;

import com.bumptech.glide.GlideContext;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.UnitTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.model.ModelLoader.LoadData;

/**
 * DecodeHelper用来获取ModelLoader、加载数据管道LoadPath、转换Transformation和缓存Key等
 */
public final class DecodeHelper<Transcode> {

    /**
     * 公共上下文，提供Registry和ArrayPool
     */
    public GlideContext glideContext;
    //实际加载的model
    public Object model;

    /**
     * Target size, handed to each ModelLoader.buildLoadData and returned by getWidth and
     * getHeight.
     */
    public int width;
    public int height;
    public Class<?> dataClass;
    /**
     * Source of the DiskCache returned by getDiskCache; set by init and not cleared by release.
     */
    public DecodeJob.DiskCacheProvider callback;
    public DiskCacheStrategy diskCacheStrategy;
    //代表生成的唯一区别key
    public Key signature;
    public Priority priority;
    public Options options;

    public Class<Transcode> transcodeClass;
    //是否必须有转换
    public boolean isTransformationRequired;
    //仅缩放
    public boolean isScaleOnly;

    //转换
    public Map<Class<?>, Transformation<?>> transformations;

    //loadData是否已构建
    public boolean loadDataListCached;

    //LoadData的集合
    public final List<ModelLoader.LoadData<?>> loadData = new ArrayList<>();

    //cachedKeys是否已构建
    public boolean cacheKeysBuilt;

    /**
     * Keys collected by getCacheKeys; they match the current request only while cacheKeysBuilt is
     * true.
     */
    public final List<Key> cachedKeys = new ArrayList<>();

    // 释放引用并清除集合
    public void release() {
        // width, height, callback and the two transformation flags are left as they are here; the
        // next init overwrites them.
        glideContext = null;
        model = null;
        signature = null;
        dataClass = null;
        transcodeClass = null;
        options = null;
        priority = null;
        transformations = null;
        diskCacheStrategy = null;

        // Resetting both flags makes the next getLoadData and getCacheKeys rebuild for the new
        // model. Without this they would return the entries of the previous request.
        loadData.clear();
        loadDataListCached = false;
        cachedKeys.clear();
        cacheKeysBuilt = false;
    }

    /**
     * 初始化解码所需的参数
     */
    public <R> void init(
            GlideContext glideContext,
            Object model,
            Key signature,
            int width,
            int height,
            DiskCacheStrategy diskCacheStrategy,
            Class<?> dataClass,
            Class<R> transcodeClass,
            Priority priority,
            Options options,
            Map<Class<?>, Transformation<?>> transformations,
            boolean isTransformationRequired,
            boolean isScaleOnly,
            DecodeJob.DiskCacheProvider callback) {
        // init does not reset loadData or cachedKeys, so lists built before init, with no release
        // in between, are returned again unchanged.
        this.glideContext = glideContext;
        this.model = model;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.diskCacheStrategy = diskCacheStrategy;
        this.dataClass = dataClass;
        this.callback = callback;
        // Unchecked cast: the caller must pass a class that matches this helper's Transcode type,
        // or a ClassCastException shows up later where the value is used.
        this.transcodeClass = (Class<Transcode>) transcodeClass;
        this.priority = priority;
        this.options = options;
        this.transformations = transformations;
        this.isTransformationRequired = isTransformationRequired;
        this.isScaleOnly = isScaleOnly;
    }

    /**
     * 收集所有LoadData的key，去除重复
     */
    public List<Key> getCacheKeys() {
        // Builds the list only once per init/release cycle; later calls return the same list
        // object without asking the Registry again.
        if (!cacheKeysBuilt) {
            cacheKeysBuilt = true;
            cachedKeys.clear();
            // 获取LoadData集合
            List<LoadData<?>> loadData = getLoadData();
            //遍历刚刚获取到的加载数据集合
            for (int i = 0, size = loadData.size(); i < size; i++) {
                LoadData<?> data = loadData.get(i);
                //加入LoadData的主key
                if (!cachedKeys.contains(data.sourceKey)) {
                    cachedKeys.add(data.sourceKey);
                }
                //遍历加载数据集合中每个成员里的缓存Key集合。
                for (int j = 0; j < data.alternateKeys.size(); j++) {
                    if (!cachedKeys.contains(data.alternateKeys.get(j))) {
                        cachedKeys.add(data.alternateKeys.get(j));
                    }
                }
            }
        }
        // Returns the internal list itself, so callers see it change if the helper is released and
        // reused.
        return cachedKeys;
    }

    //得到注册类
    public List<Class<?>> getRegisteredResourceClasses() {
        // Passes the model's runtime class, the dataClass field and the transcode class to the
        // Registry's lookup.
        return glideContext
                .getRegistry()
                .getRegisteredResourceClasses(model.getClass(), dataClass, transcodeClass);
    }

    /**
     * 得到LoadData List
     */
    public List<LoadData<?>> getLoadData() {
        // Built once per cycle. Registry lookups and buildLoadData calls happen only on the first
        // call after release.
        if (!loadDataListCached) {
            loadDataListCached = true;
            loadData.clear();
            // 在Registry中找到所有支持这个model类型的ModelLoader集合
            List<ModelLoader<Object, ?>> modelLoaders = glideContext.getRegistry().getModelLoaders(model);
            //遍历找到的ModelLoader，调用其buildLoadData构造LoadData
            for (int i = 0, size = modelLoaders.size(); i < size; i++) {
                ModelLoader<Object, ?> modelLoader = modelLoaders.get(i);
                LoadData<?> current =
                        modelLoader.buildLoadData(model, width, height, options);
                // A loader can return null for this model and size; such loaders are skipped, so
                // the list holds only non-null entries.
                if (current != null) {
                    loadData.add(current);
                }
            }
        }
        return loadData;
    }


    /**
     * Forwards to the Registry, which throws NoSourceEncoderAvailableException when no encoder
     * matches the data.
     */
    public <X> Encoder<X> getSourceEncoder(X data) throws Registry.NoSourceEncoderAvailableException {
        return glideContext.getRegistry().getSourceEncoder(data);
    }

    public Priority getPriority() {
        return priority;
    }

    public ArrayPool getArrayPool() {
        return glideContext.getArrayPool();
    }

    /**
     * Loaders for a File, used when data has to be read back from a file; this throws when the
     * Registry has none.
     */
    public List<ModelLoader<File, ?>> getModelLoaders(File file) throws Registry.NoModelLoaderAvailableException {
        return glideContext.getRegistry().getModelLoaders(file);
    }

    public Key getSignature() {
        return signature;
    }

    public boolean isResourceEncodable(Resource<?> resource) {
        // True when the Registry has a ResourceEncoder for this resource.
        return glideContext.getRegistry().isResourceEncoderAvailable(resource);
    }

    /**
     * @mark scale 模式
     */
    public boolean isScaleOnly() {
        return isScaleOnly;
    }

    /**
     * 得到加载数据管道
     */
    public <Data> LoadPath<Data, ?, Transcode> getLoadPath(Class<Data> dataClass) {
        // The parameter goes in the Registry's first slot and the dataClass field in the second,
        // just as in getRegisteredResourceClasses.
        return glideContext.getRegistry().getLoadPath(dataClass, this.dataClass, transcodeClass);
    }

    public Options getOptions() {
        return options;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * 得到model类型
     */
    public Class<?> getModelClass() {
        return model.getClass();
    }

    public Class<?> getTranscodeClass() {
        return transcodeClass;
    }

    /**
     * 检查loadData 中是否有以该key为主key的成员
     */
    public boolean hasLoadData(Key key) {
        // Calling this can trigger the one-time build of the LoadData list.
        List<LoadData<?>> loadData = getLoadData();
        for (int i = 0, size = loadData.size(); i < size; i++) {
            LoadData<?> current = loadData.get(i);
            // Only sourceKey is checked, so a key found only among alternateKeys gives false.
            if (current.sourceKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有加载数据管道
     */
    public boolean hasLoadPath(Class<?> dataClass) {
        // A null path means the Registry has no way from this data class to the transcode class.
        return getLoadPath(dataClass) != null;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public DiskCache getDiskCache() {
        // Needs init to have set callback; the call is delegated to it.
        return callback.getDiskCache();
    }

    /**
     * 按资源类型查找Transformation，找不到时按可赋值的类型匹配
     */
    public <Z> Transformation<Z> getTransformation(Class<Z> resourceClass) {
        // An exact class match comes first. For BitmapDrawable with a map {Drawable: t}, the exact
        // lookup misses and the loop then picks t, because Drawable is assignable from
        // BitmapDrawable. If several supertypes match, the map's iteration order decides which one
        // wins.
        Transformation<Z> result = (Transformation<Z>) transformations.get(resourceClass);
        if (result == null) {
            for (Map.Entry<Class<?>, Transformation<?>> entry : transformations.entrySet()) {
                if (entry.getKey().isAssignableFrom(resourceClass)) {
                    result = (Transformation<Z>) entry.getValue();
                    break;
                }
            }
        }

        if (result == null) {
            // Throws only when the map is empty and a transformation is required. A non-empty map
            // with no matching entry falls back to UnitTransformation even when one is required.
            if (transformations.isEmpty() && isTransformationRequired) {
                throw new IllegalArgumentException(
                        "Missing transformation for "
                                + resourceClass
                                + ". If you wish to ignore unknown resource types, use the optional "
                                + "transformation methods.");
            } else {
                return UnitTransformation.get();
            }
        }
        return result;
    }

    /**
     * 得到结果编码器
     */
    public <Z> ResourceEncoder<Z> getResultEncoder(Resource<Z> resource) {
        // Forwards to the Registry for the encoder used to write the decoded resource.
        return glideContext.getRegistry().getResultEncoder(resource);
    }


}
