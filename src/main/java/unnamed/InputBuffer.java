package unnamed;

import java.nio.ByteBuffer;

/**
 * Gives read buffers sized to what recent reads brought: twice the last read, from 4 KB to 256 KB.
 */
public class InputBuffer {
    public static final int MIN = 4096;
    public static final int MAX = 262144;
    public int nextSize = MIN * 2;

    public ByteBuffer allocate() {
        return ByteBuffer.allocate(nextSize);
    }

    public void track(long read) {
        nextSize = (int) Math.max(MIN, Math.min(MAX, read * 2));
    }
}
