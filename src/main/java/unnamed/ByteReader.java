package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads values at absolute positions of a file.
 */
public class ByteReader {
    public final FileChannel channel;

    public ByteReader(FileChannel channel) {
        this.channel = channel;
    }

    /** Fills the buffer from position on and returns its first 8 bytes, in its byte order. */
    public long readLong(ByteBuffer buffer, long position) throws IOException {
        buffer.clear();
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new EOFException();
            }
        }
        buffer.flip();
        return buffer.getLong();
    }
}
