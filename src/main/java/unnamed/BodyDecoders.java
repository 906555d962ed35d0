package unnamed;

import java.io.IOException;
import java.util.Locale;

/**
 * Response body emitters: each takes the socket's bytes, passes the body on to its own handler
 * and reports the body's end (null) or a failure through its error callback.
 */
public class BodyDecoders {
    /** A body that has already ended: the end is reported on the loop. */
    public static class EndedEmitter extends AbstractEndpoint {
        public static EndedEmitter create(EventLoop loop, final Exception e) {
            final EndedEmitter emitter = new EndedEmitter();
            loop.post(() -> emitter.fail(e));
            return emitter;
        }
    }

    /** Content-Length bytes of body. */
    public static class LengthDecoder extends AbstractEndpoint implements Decoder {
        public long left;

        public LengthDecoder(long length) {
            left = length;
        }

        @Override
        public void decode(Packet packet, ByteQueue data) {
            ByteQueue part = data.take((int) Math.min(left, data.remaining()));
            left -= part.remaining();
            if (handler != null) handler.decode(this, part);
            if (left == 0) fail(null);
        }
    }

    /** Transfer-Encoding: chunked. */
    public static class ChunkedDecoder extends AbstractEndpoint implements Decoder {
        public final StringBuilder line = new StringBuilder();
        public long chunkLeft = -1;
        public boolean ended;

        @Override
        public void decode(Packet packet, ByteQueue data) {
            while (data.hasRemaining() && !ended) {
                if (chunkLeft > 0) {
                    ByteQueue part = data.take((int) Math.min(chunkLeft, data.remaining()));
                    chunkLeft -= part.remaining();
                    if (handler != null) handler.decode(this, part);
                    continue;
                }
                char c = (char) data.nextByte();
                if (c != '\n') {
                    if (c != '\r') line.append(c);
                    continue;
                }
                String text = line.toString().trim();
                line.setLength(0);
                if (chunkLeft == 0) {
                    // the CRLF after a chunk's data
                    chunkLeft = -1;
                    continue;
                }
                if (text.isEmpty()) continue;
                try {
                    chunkLeft = Long.parseLong(text.split(";", 2)[0].trim(), 16);
                } catch (NumberFormatException e) {
                    ended = true;
                    fail(new IOException("bad chunk size: " + text));
                    return;
                }
                if (chunkLeft == 0) {
                    ended = true;
                    fail(null);
                }
            }
        }
    }

    /** A body that runs until the connection closes. */
    public static class UntilCloseDecoder extends AbstractEndpoint implements Decoder {
        @Override
        public void decode(Packet packet, ByteQueue data) {
            ByteQueue all = data.take(data.remaining());
            if (handler != null) handler.decode(this, all);
        }
    }

    /**
     * The emitter for a response body by its headers; it becomes the socket's data handler.
     */
    public static Packet decoderFor(final Connection socket, HttpProtocol protocol, HttpHeaders headers, boolean server) {
        String length = headers.getHeader("Content-Length");
        String encoding = headers.getHeader("Transfer-Encoding");
        AbstractEndpoint emitter;
        if (encoding != null && encoding.toLowerCase(Locale.US).contains("chunked")) {
            emitter = new ChunkedDecoder();
        } else if (length != null) {
            long size;
            try {
                size = Long.parseLong(length.trim());
            } catch (NumberFormatException e) {
                return EndedEmitter.create(socket.getServer(), new IOException("bad content length: " + length));
            }
            if (size <= 0) return EndedEmitter.create(socket.getServer(), null);
            emitter = new LengthDecoder(size);
        } else if (server) {
            // A request without length or chunks has no body; a response runs until the close.
            return EndedEmitter.create(socket.getServer(), null);
        } else {
            final UntilCloseDecoder untilClose = new UntilCloseDecoder();
            socket.setCloseCallback(untilClose::fail);
            emitter = untilClose;
        }
        socket.setDataCallback((Decoder) emitter);
        return emitter;
    }
}
