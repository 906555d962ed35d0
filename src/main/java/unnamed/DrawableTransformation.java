/*
 * Decodes a Drawable by wrapping the source unchanged through DrawableResourceFactory, ignoring
 * width, height and options; handles returns true for every source, so it accepts all Drawables.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DrawableTransformation implements ResourceDecoder<Drawable, Drawable> {

    @Nullable
    @Override
    public Resource<Drawable> decode(@NonNull Drawable source, int width, int height,
                                     @NonNull Options options) {
        return DrawableResourceFactory.create(source);
    }

    @Override
    public boolean handles(@NonNull Drawable source, @NonNull Options options) {
        return true;
    }

}
