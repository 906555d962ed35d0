/*
 * Adapts a ResourceDecoder that produces Bitmaps into one that produces BitmapDrawables. handles
 * defers entirely to the wrapped decoder, so both accept the same sources. decode runs the wrapped
 * decoder at the requested size and options, then wraps the result with the stored Resources in a
 * LazyBitmapDrawableResource. The BitmapDrawable is created from that resource rather than here.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Wraps a Bitmap decoder to produce BitmapDrawable resources.
 */
public class ResourceBitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    public final Resources resources;
    public final ResourceDecoder<DataType, Bitmap> bitmapDecoder;

    public ResourceBitmapDrawableDecoder(@NonNull Resources resources, @NonNull ResourceDecoder<DataType, Bitmap> bitmapDecoder) {
        // Both arguments are required; a null one throws at construction instead of during a later
        // decode.
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapDecoder = Preconditions.checkNotNull(bitmapDecoder);
    }

    @Override
    public boolean handles(@NonNull DataType source, @NonNull Options options) throws IOException {
        return bitmapDecoder.handles(source, options);
    }

    @Override
    public Resource<BitmapDrawable> decode(@NonNull DataType source, int width, int height, @NonNull Options options) throws IOException {
        Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height, options);
        // If the Bitmap decoder returns null, obtain returns null too, so a failed decode reaches
        // the caller as null.
        return LazyBitmapDrawableResource.obtain(resources, bitmapResource);
    }
}
