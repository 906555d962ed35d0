/*
 * Glide model loader that serves media-store image Uris as thumbnail input streams. handles
 * filters the kind of Uri, buildLoadData returns null unless MediaUriUtils accepts the requested
 * size, and the nested factory gives Glide a new loader on each build.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.signature.ObjectKey;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * 将媒体库图片URI加载为输入流
 * 仅在尺寸符合要求时提供加载数据
 */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    /**
     * Application context, so the loader holds no reference to an Activity.
     */
    private final Context appContext;

    public UriStreamLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // 验证URI是否指向媒体库图片资源
        return MediaUriUtils.isImageMediaUri(uri);
    }

    /**
     * Returning null makes Glide skip this loader for sizes that MediaUriUtils rejects; an
     * accepted request is keyed by the Uri itself.
     */
    @Override
    public LoadData<InputStream> buildLoadData(
            @NonNull Uri uri,
            int width,
            int height,
            @NonNull Options options) {
        // 尺寸有效性检查
        return MediaUriUtils.isValidSize(width, height)
                ? new LoadData<>(
                        new ObjectKey(uri), // 使用URI作为缓存键
                        ThumbFetcher.buildImageFetcher(appContext, uri)
                )
                : null;
    }

    /**
     * 工厂类：负责创建加载器
     */
    public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        /**
         * Stores the context as given; each loader converts it to the application context.
         */
        public UriLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(context);
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }
}
