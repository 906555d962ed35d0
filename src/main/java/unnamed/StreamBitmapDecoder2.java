/*
 * Buffers an entire image stream in memory, turns it into an ImageDecoder source and hands
 * decoding and sizing to Glide's BitmapImageDecoderResourceDecoder.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapImageDecoderResourceDecoder;
import com.bumptech.glide.util.ByteBufferUtil;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An {@link ResourceDecoder} that decodes {@link Bitmap}s from
 * {@link InputStream}s using Android's
 * {@link android.graphics.ImageDecoder} API.
 *
 * @see android.graphics.ImageDecoder
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class StreamBitmapDecoder2 implements ResourceDecoder<InputStream, Bitmap> {

    public final BitmapImageDecoderResourceDecoder bitmapDecoder = new BitmapImageDecoderResourceDecoder();

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        // The whole stream is read before decoding starts, so memory use grows with the encoded
        // image size.
        ByteBuffer byteBuffer = ByteBufferUtil.fromStream(source);
        ImageDecoder.Source decodeSource = ImageDecoder.createSource(byteBuffer);
        // Requested width, height and options pass through unchanged; the delegate applies them.
        return bitmapDecoder.decode(decodeSource, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // Accepts every stream without inspecting its header, so an unsupported format only shows
        // up as a failure when decode runs.
        return true;
    }
}
