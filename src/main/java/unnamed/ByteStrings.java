/*
 * Wraps a byte array as a value compared by content, with a copying factory and accessor and a
 * coded stream reader over the bytes.
 */
package unnamed;

/**
 * An immutable sequence of bytes, the value of a bytes field.
 */
public final class ByteStrings {
    public static final ByteStrings EMPTY = new ByteStrings(ByteUtil.EMPTY_BYTES);

    public final byte[] bytes;

    public ByteStrings(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * An empty input returns the shared EMPTY; otherwise the array is cloned, so later writes by
     * the caller do not change this value.
     */
    public static ByteStrings copyFrom(byte[] bytes) {
        return bytes.length == 0 ? EMPTY : new ByteStrings(bytes.clone());
    }

    public StreamHolder newCodedStream() {
        return StreamHolder.fromBytes(bytes);
    }

    /**
     * Hands out a clone, so changing the result leaves the held bytes as they are.
     */
    public byte[] toByteArray() {
        return bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteStrings && java.util.Arrays.equals(bytes, ((ByteStrings) other).bytes);
    }

    @Override
    public int hashCode() {
        return ByteUtil.hashBytes(bytes);
    }
}
