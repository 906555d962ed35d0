/*
 * Writes one FlatBuffers table with five fields: two longs, two ints and an offset to a name
 * object. createRecord opens the table, adds every field and closes it, returning the table's
 * offset.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class RecordBuilder extends Table {

    public static int createRecord(FlatBufferBuilder $builder, long timestamp, int id, int name, int count, long size) {
        // Five slots match field indices 0 to 4 used below. The name object must already be built,
        // because FlatBuffers forbids nesting while a table is open.
        $builder.startObject(5);
        // The two longs go first so the larger values are aligned before the smaller fields.
        addSize($builder, size);
        addTimestamp($builder, timestamp);
        addCount($builder, count);
        addName($builder, name);
        addId($builder, id);
        return endRecord($builder);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(0, timestamp, 0L); }
    public static void addId(FlatBufferBuilder builder, int id) { builder.addInt(1, id, 0); }
    /**
     * The name argument is an offset to data already in the builder, not an inline value.
     */
    public static void addName(FlatBufferBuilder builder, int name) { builder.addOffset(2, name, 0); }
    public static void addCount(FlatBufferBuilder builder, int count) { builder.addInt(3, count, 0); }
    public static void addSize(FlatBufferBuilder builder, long size) { builder.addLong(4, size, 0L); }

    public static int endRecord(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
