package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * A queue of byte buffers read and written by the NIO socket layer: bytes go in at the end and
 * are taken from the front.
 */
public class ByteQueue {
    public final ArrayDeque<ByteBuffer> buffers = new ArrayDeque<>();
    public int remaining;

    public ByteQueue() {
    }

    public ByteQueue(byte[] bytes) {
        add(ByteBuffer.wrap(bytes));
    }

    public int remaining() {
        return remaining;
    }

    public boolean hasRemaining() {
        return remaining > 0;
    }

    public ByteQueue add(ByteBuffer buffer) {
        if (buffer.hasRemaining()) {
            buffers.addLast(buffer);
            remaining += buffer.remaining();
        }
        return this;
    }

    public ByteQueue append(ByteBuffer buffer) {
        return add(buffer);
    }

    public void addAll(ByteBuffer[] array) {
        for (ByteBuffer buffer : array) add(buffer);
    }

    /** Takes every buffer out of the queue. */
    public ByteBuffer[] toBufferArray() {
        ByteBuffer[] array = buffers.toArray(new ByteBuffer[0]);
        buffers.clear();
        remaining = 0;
        return array;
    }

    public byte nextByte() {
        ByteBuffer first = buffers.peekFirst();
        byte b = first.get();
        remaining--;
        if (!first.hasRemaining()) buffers.removeFirst();
        return b;
    }

    /** Moves up to count bytes from the front into a new queue. */
    public ByteQueue take(int count) {
        ByteQueue taken = new ByteQueue();
        while (count > 0 && !buffers.isEmpty()) {
            ByteBuffer first = buffers.peekFirst();
            int n = Math.min(count, first.remaining());
            ByteBuffer part = first.duplicate();
            part.limit(part.position() + n);
            first.position(first.position() + n);
            if (!first.hasRemaining()) buffers.removeFirst();
            remaining -= n;
            count -= n;
            taken.add(part);
        }
        return taken;
    }

    public byte[] getAllByteArray() {
        byte[] bytes = new byte[remaining];
        int offset = 0;
        for (ByteBuffer buffer : toBufferArray()) {
            int n = buffer.remaining();
            buffer.get(bytes, offset, n);
            offset += n;
        }
        return bytes;
    }

    /** Reads and removes every byte as text; a null charset means US-ASCII. */
    public String readString(Charset charset) {
        return new String(getAllByteArray(), charset == null ? StandardCharsets.US_ASCII : charset);
    }

    /** Buffers are not pooled: a spent one is left to the collector. */
    public static void recycle(ByteBuffer buffer) {
    }
}
