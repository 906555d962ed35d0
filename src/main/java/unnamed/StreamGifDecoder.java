/*
 * Decodes animated GIFs from an InputStream: handles confirms through the header parsers that the
 * data is a GIF, then decode reads the whole stream into a byte array and passes it as a
 * ByteBuffer to the wrapped decoder.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.gif.GifOptions;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    public final List<ImageHeaderParser> parsers;
    /**
     * Does the actual GIF decoding; this class only adapts the stream to a buffer.
     */
    public final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
    public final ArrayPool arrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers, ResourceDecoder<ByteBuffer, GifDrawable> wrapped,
            ArrayPool arrayPool) {
        this.parsers = parsers;
        this.gifDecoder = wrapped;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options)
            throws IOException {
        // Declines whenever DISABLE_ANIMATION is true without touching the stream; only otherwise
        // is the header type read, and only GIF passes.
        return !options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Resource<GifDrawable> decode(@NonNull InputStream source, int width, int height,
            @NonNull Options options) throws IOException {
        byte[] data = readStream(source);
        // A read failure in readStream gives null, which is returned as a null resource rather
        // than an exception.
        if (data == null) {
            return null;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        return gifDecoder.decode(byteBuffer, width, height, options);
    }

    public static byte[] readStream(InputStream is) {
        // Output and read buffer both start at 16 KiB and the output grows as needed; for example
        // a 40 KiB GIF takes reads of up to 16384 bytes each until read returns -1.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            for (int n = is.read(buffer); n != -1; n = is.read(buffer)) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            byteArrayOutputStream.flush();
        } catch (IOException e) {
            Log.isLoggable("StreamGifDecoder", Log.WARN);
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }
}
