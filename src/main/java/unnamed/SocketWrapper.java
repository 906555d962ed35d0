package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The raw socket under a SocketConnection.
 */
public interface SocketWrapper {
    boolean isConnected();

    void flush() throws IOException;

    long write(ByteBuffer[] buffers) throws IOException;

    long read(ByteBuffer buffer) throws IOException;

    boolean hasPendingWrite();

    void close() throws IOException;
}
