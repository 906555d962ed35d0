/*
 * Writes a FlatBuffers table with four slots: two longs in slots 0 and 1 and two offsets in slots
 * 2 and 3.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class StatusTableBuilder extends Table {
    public static void addFirstLong(FlatBufferBuilder builder, long value) {
        // With a default of 0, a zero value is left out of the table unless the builder forces
        // defaults.
        builder.addLong(0, value, 0);
    }

    public static void addFirstOffset(FlatBufferBuilder builder, int offset) {
        builder.addOffset(2, offset, 0);
    }

    public static void addSecondLong(FlatBufferBuilder builder, long value) {
        builder.addLong(1, value, 0);
    }

    public static void addSecondOffset(FlatBufferBuilder builder, int offset) {
        builder.addOffset(3, offset, 0);
    }

    public static int endStatus(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    public static int createStatus(FlatBufferBuilder builder, long firstLong, long secondLong, int firstOffset, int secondOffset) {
        // The longs go in before the 4-byte offsets to keep alignment padding small. Any
        // referenced objects must be finished before startObject, since FlatBuffers forbids
        // nesting.
        builder.startObject(4);
        addSecondLong(builder, secondLong);
        addFirstLong(builder, firstLong);
        addSecondOffset(builder, secondOffset);
        addFirstOffset(builder, firstOffset);
        return endStatus(builder);
    }
}
