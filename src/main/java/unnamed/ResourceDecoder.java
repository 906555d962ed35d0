/*
 * Declares Glide's two decoder methods again with nullability annotations. handles checks whether
 * a source can be decoded with the options. decode builds a Resource at the requested width and
 * height, or may return null.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ResourceDecoder<T, Z> extends com.bumptech.glide.load.ResourceDecoder<T, Z> {

    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    @Nullable
    Resource<Z> decode(
            @NonNull T source, int width, int height, @NonNull Options options)
            throws IOException;
}
