/*
 * Adapts a SocketChannel to SocketWrapper by forwarding the connection state, scatter writes,
 * reads and close straight to the channel.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * A SocketWrapper over a non-blocking SocketChannel; it buffers nothing of its own.
 */
public class ChannelWrapper implements SocketWrapper {
    public final SocketChannel channel;

    public ChannelWrapper(SocketChannel channel) {
        this.channel = channel;
    }

    @Override
    public boolean isConnected() {
        return channel.isConnected();
    }

    /**
     * Nothing to do, since each write already reaches the channel directly.
     */
    @Override
    public void flush() {
    }

    /**
     * Returns the bytes the channel accepted. On a non-blocking channel this can be fewer than
     * offered, or zero, so the unsent remainder stays in the buffers.
     */
    @Override
    public long write(ByteBuffer[] buffers) throws IOException {
        return channel.write(buffers);
    }

    /**
     * Returns -1 at end of stream, as SocketChannel.read does.
     */
    @Override
    public long read(ByteBuffer buffer) throws IOException {
        return channel.read(buffer);
    }

    /**
     * Always false, because nothing is held back between calls.
     */
    @Override
    public boolean hasPendingWrite() {
        return false;
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }
}
