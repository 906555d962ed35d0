/*
 * Writes a FlatBuffers table with three fields (two longs in slots 0 and 1, an offset in slot 2),
 * and a separate vector of offsets.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class RecordBuilder2 extends Table {
    public static void addFirstLong(FlatBufferBuilder builder, long value) {
        builder.addLong(0, value, 0);
    }

    public static void addSecondLong(FlatBufferBuilder builder, long value) {
        builder.addLong(1, value, 0);
    }

    public static int createRecord(FlatBufferBuilder builder, long firstValue, long secondValue, int thirdOffset) {
        // thirdOffset must point to an object already finished in this builder, since nothing can
        // be nested between startObject and endObject. The order of the adds does not change slot
        // numbers. A long equal to the default 0 is omitted unless the builder forces defaults.
        builder.startObject(3);
        addSecondLong(builder, secondValue);
        addFirstLong(builder, firstValue);
        addThirdOffset(builder, thirdOffset);
        return endRecord(builder);
    }

    public static void addThirdOffset(FlatBufferBuilder builder, int thirdOffset) {
        builder.addOffset(2, thirdOffset, 0);
    }

    public static int createTagVector(FlatBufferBuilder builder, int[] data) {
        // Element size 4 and alignment 4 fit 32-bit offsets; elements are pushed last to first
        // because FlatBuffers builds back to front, so data[0] ends up first.
        builder.startVector(4, data.length, 4);
        int i = data.length - 1;

        while (i >= 0) {
            builder.addOffset(data[i]);
            --i;
        }

        return builder.endVector();
    }

    public static int endRecord(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
