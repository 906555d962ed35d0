/*
 * FlatBuffers helpers for a four-slot table: two longs in slots 0 and 1, an int in slot 2 and an
 * offset in slot 3.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class SampleTable extends Table {
    public static int endSample(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    /**
     * Fields are added largest first (the longs, then the 4-byte offset and int) so FlatBuffers
     * packs them without padding. offsetField must refer to an object already finished in the same
     * builder, because objects can't be nested while this one is open.
     */
    public static int createSample(FlatBufferBuilder builder, long first, long second, int intField, int offsetField) {
        builder.startObject(4);
        addSecondLong(builder, second);
        addFirstLong(builder, first);
        addOffsetField(builder, offsetField);
        addIntField(builder, intField);
        return endSample(builder);
    }

    public static void addIntField(FlatBufferBuilder builder, int value) {
        builder.addInt(2, value, 0);
    }

    public static void addFirstLong(FlatBufferBuilder builder, long first) {
        builder.addLong(0, first, 0L);
    }

    public static void addSecondLong(FlatBufferBuilder builder, long second) {
        builder.addLong(1, second, 0L);
    }

    public static void addOffsetField(FlatBufferBuilder builder, int offsetField) {
        builder.addOffset(3, offsetField, 0);
    }
}
