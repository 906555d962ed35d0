/*
 * Converts a Glide GifDrawable resource into a byte-array resource built from the drawable's
 * underlying ByteBuffer through Glide's ByteBufferUtil.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.util.ByteBufferUtil;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

/**
 * 转换GifDrawable to byte[]
 */
public class GifDrawableBytesTranscoder implements ResourceTransformer<GifDrawable, byte[]> {
    @Nullable
    @Override
    public Resource<byte[]> transform(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();

        // The options argument is not read; the bytes depend only on the drawable's buffer.
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
