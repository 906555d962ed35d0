/*
 * Registers the app's own Uri loaders and InputStream decoders with Glide so they are tried before
 * Glide's built-in ones. Glide calls registerComponents, which forwards to load. load builds one
 * Downsampler from the registry's header parsers and Glide's shared bitmap and array pools. It
 * then prepends three Uri loaders and two stream decoders, one for bitmaps and one for GIFs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.module.GlideModule;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Joins the app's model loaders and stream decoders to Glide, ahead of Glide's own. Glide finds
 * it through the manifest (meta-data value "GlideModule").
 */
public class ImageGlideModule implements GlideModule, LoadListener {

    /**
     * Leaves the builder untouched, so Glide keeps its default options.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Glide's defaults.
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        load(context, glide, registry);
    }

    @Override
    public void load(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        List<ImageHeaderParser> parsers = registry.getImageHeaderParsers();
        // The same parser list feeds the Downsampler and the GIF decoders, so bitmaps and GIFs
        // have their image type detected the same way.
        Downsampler downsampler = new Downsampler(parsers, context.getResources().getDisplayMetrics(),
                glide.getBitmapPool(), glide.getArrayPool());
        // Each prepend puts its entry ahead of those already registered for the same types. So of
        // the two Uri-to-InputStream factories, UriStreamLoader's, added later, is tried before
        // NetworkUriLoader's.
        registry.prepend(Uri.class, File.class, new FileUriLoader.Factory(context))
                .prepend(Uri.class, InputStream.class, new NetworkUriLoader.Factory())
                .prepend(Uri.class, InputStream.class, new UriStreamLoader.UriLoaderFactory(context))
                .prepend(Registry.BUCKET_BITMAP, InputStream.class, Bitmap.class,
                        new StreamBitmapDecoder(downsampler, glide.getArrayPool()))
                .prepend(Registry.BUCKET_ANIMATION, InputStream.class, GifDrawable.class,
                        new StreamGifDecoder(parsers, new ByteBufferGifDecoder(context, parsers,
                                glide.getBitmapPool(), glide.getArrayPool()), glide.getArrayPool()));
    }
}
