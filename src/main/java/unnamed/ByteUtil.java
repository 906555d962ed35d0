/*
 * Static helpers for null checks, UTF-8 text and polynomial hashes of bytes, longs and booleans,
 * plus list interfaces that can be frozen into read-only form and a merge of two messages through
 * a builder. The static block only touches a charset, a buffer and a stream when the class loads.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

class ByteUtil {

    static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final byte[] EMPTY_BYTES = new byte[]{};

    interface IntPredicate {
        boolean test(int value);
    }

    static {
        Charset.forName("ISO-8859-1");
        ByteBuffer.wrap(EMPTY_BYTES);
        StreamHolder.fromBytes(EMPTY_BYTES);
    }

    static <T> T checkNotNull(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }

    static <T> T checkNotNullWithMessage(T reference, String errorMessage) {
        return Objects.requireNonNull(reference, errorMessage);
    }

    public static int hashBytes(byte[] data) {
        return hashBytesRange(data, 0, data.length);
    }

    static String toStringUtf8(final byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    public static boolean isUtf8(byte[] value) {
        return Utf8Validator.isValid(value);
    }

    private static int hashBytesRange(byte[] bytes, int offset, int length){
        // Seeds the hash with the length and maps a result of 0 to 1. Example: {1, 2} gives 2*31+1
        // = 63, then 63*31+2 = 1955.
        int result = hashBytesWithSeed(length, bytes, offset, length);
        return result == 0 ? 1 : result;
    }

    static int hashBytesWithSeed(int h, byte[] bytes, int offset, int length){
        final int end = offset + length;
        for(int i = offset; i < end; i++) {
            // Arithmetic wraps on overflow, and bytes are signed, so 0xFF adds -1.
            h = h * 31 + (int)bytes[i];
        }
        return h;
    }

    static int hashLong(long n) {
        // Folds the high 32 bits into the low ones; for n = 1L << 32 the result is 1.
        return (int) (n ^ (n >>> 32));
    }

    static int hashBoolean(boolean b) {
        return b ? 1231 : 1237;
    }

    interface Converter<T extends Marker2> {
        T convert(int value);
    }

    interface Marker2 {}

    interface FreezableList<E> extends List<E>, RandomAccess {
        void makeImmutable();
        boolean isMutable();
        FreezableList<E> mutableCopyWithCapacity(int capacity);
    }

    public interface IntList extends FreezableList<Integer> {
    }

    public interface LongList extends FreezableList<Long> {
    }

    /**
     * Both arguments must be MessageLite, otherwise a ClassCastException is thrown. Fields of o2
     * are merged over a builder made from o1.
     */
    public static Object mergeMessages(Object o1, Object o2) {
        MessageLite.MessageLiteBuilder res = ((MessageLite)o1).toBuilder();
        res.mergeFrom2((MessageLite)o2);
        return res.build();
    }

    public interface BooleanList extends FreezableList<Boolean> {
    }

    interface DoubleList extends FreezableList<Double> {
    }

    interface FloatList extends FreezableList<Float> {
    }
}
