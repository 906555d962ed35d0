/*
 * Decodes a Bitmap from an InputStream by delegating to Glide's Downsampler, wrapping the source
 * in buffering, exception-capturing and mark-enforcing streams. Decode callbacks receive the
 * buffered and capturing streams so the downsampler can fix the mark limit after reading bounds
 * and surface read errors after decoding. The finally block returns pooled wrappers whatever the
 * outcome.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {

    public final Downsampler downsampler;
    public final ArrayPool arrayPool;

    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool arrayPool) {
        this.downsampler = downsampler;
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return this.downsampler.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        // Only a buffered stream created here is released after decoding.
        boolean ownsBufferedStream = false;
        RecyclableBufferedInputStream bufferedStream;
        // Reusing an existing buffered stream avoids double buffering, and the caller keeps
        // ownership of it.
        if (source instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) source;
        } else {
            ownsBufferedStream = true;
            bufferedStream = new RecyclableBufferedInputStream(source, this.arrayPool);
        }

        // Read failures are recorded instead of thrown mid-decode, so they are checked later in
        // onDecodeComplete.
        ExceptionCatchingInputStream exceptionStream = ExceptionCatchingInputStream.obtain(bufferedStream);

        // Keeps the decoder from reading beyond the buffered mark, so a reset after reading bounds
        // stays valid.
        MarkEnforcingInputStream markEnforcingStream = new MarkEnforcingInputStream(exceptionStream);

        try {
            DecodeCallbacks callbacks = new DecodeCallbacks(bufferedStream, exceptionStream);
            return this.downsampler.decode(markEnforcingStream, width, height, options, callbacks);
        } finally {
            // The capturing stream is always released, but the buffered stream only when this
            // method created it.
            exceptionStream.release();
            if (ownsBufferedStream) {
                bufferedStream.release();
            }

        }
    }

    /**
     * Bridges Downsampler progress events to the stream wrappers built in decode.
     */
    public static class DecodeCallbacks implements Downsampler.DecodeCallbacks {
        public final RecyclableBufferedInputStream stream;
        public final ExceptionCatchingInputStream exceptionCatcher;
        public DecodeCallbacks(RecyclableBufferedInputStream stream, ExceptionCatchingInputStream exceptionCatcher) {
            this.stream = stream;
            this.exceptionCatcher = exceptionCatcher;
        }

        @Override
        public void onObtainBounds() {
            // Called after image bounds are read so that later resets can return to the marked
            // start.
            this.stream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
            // A captured read error means the bitmap may be incomplete, so it goes back to the
            // pool before the error is rethrown.
            IOException exception = this.exceptionCatcher.getException();
            if (exception != null) {
                if (downsampled != null) {
                    bitmapPool.put(downsampled);
                }

                throw exception;
            }
        }
    }
}
