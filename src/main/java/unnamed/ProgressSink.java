/*
 * A RequestBody wrapper that forwards content type, length and bytes to a delegate. It counts the
 * bytes as they pass through a forwarding sink and, after each write, posts message 1 carrying a
 * ProgressInfo(bytesWritten, total) to a ProgressHandler. No handler exists when the callback is
 * null, and then only the forwarding happens.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressSink extends RequestBody {
    public final RequestBody delegate;
    public ProgressHandler progressHandler;
    /**
     * Replaced on every writeTo call, so it always refers to the latest attempt.
     */
    public BufferedSink bufferedSink;

    public ProgressSink(RequestBody delegate, ProgressCallback progressCallback) {
        this.delegate = delegate;
        if (progressCallback != null) {
            progressHandler = new ProgressHandler(progressCallback);
        }
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo wraps the sink it is given, so a retry writes to the new sink and counts
        // its progress from 0 again.
        bufferedSink = Okio.buffer(wrapSink(sink));

        // The delegate writes into the buffered wrapper, so every chunk passes through the
        // counting write below.
        delegate.writeTo(bufferedSink);

        // Flushing pushes any bytes still buffered through the counting sink, which delivers the
        // final progress message and the data before writeTo returns.
        bufferedSink.flush();
    }

    public final Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            public long bytesWritten = 0;
            public long cachedLength = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // The length is fetched on the first write; a length of 0 is asked for again on
                // every write.
                if (cachedLength == 0) {
                    cachedLength = ProgressSink.this.contentLength();
                }
                // For example, writes of 8192, 8192 and 1000 bytes against a length of 17384
                // report 8192, 16384 and 17384.
                bytesWritten += byteCount;

                if (progressHandler != null) {
                    progressHandler.obtainMessage(1, new ProgressInfo(bytesWritten, cachedLength))
                            .sendToTarget();
                }
            }
        };
    }
}
