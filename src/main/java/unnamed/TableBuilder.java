/*
 * Writes a ten-field FlatBuffers table through a FlatBufferBuilder. createTable opens the object,
 * adds every field in one call, closes it and returns the table's offset. Each helper writes one
 * field into its fixed slot, from status at slot 0 to accuracy at slot 9, with 0 as the default.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TableBuilder extends Table {

    public static void addStatus(FlatBufferBuilder builder, byte status) {
        // Because the default is 0, a status of 0 is omitted unless the builder forces defaults;
        // readers still get 0 back.
        builder.addByte(0, status, 0);
    }

    public static void addMode(FlatBufferBuilder builder, byte mode) {
        builder.addByte(1, mode, 0);
    }

    public static void addCode(FlatBufferBuilder builder, int code) {
        builder.addInt(4, code, 0);
    }

    public static void addLevel(FlatBufferBuilder builder, int level) {
        builder.addInt(5, level, 0);
    }

    public static void addHeading(FlatBufferBuilder builder, int heading) {
        builder.addInt(7, heading, 0);
    }

    public static void addSpeed(FlatBufferBuilder builder, int speed) {
        builder.addInt(8, speed, 0);
    }

    public static void addAccuracy(FlatBufferBuilder builder, int accuracy) {
        builder.addInt(9, accuracy, 0);
    }

    public static int createTable(FlatBufferBuilder builder, byte status, byte mode, int index, int rank, int code, int level, long timestamp, int heading, int speed, int accuracy) {
        // The fields are added largest first: the long, then the ints, then the bytes. This keeps
        // alignment padding low, and slot order does not have to match.
        builder.startObject(10);
        addTimestamp(builder, timestamp);
        addAccuracy(builder, accuracy);
        addSpeed(builder, speed);
        addHeading(builder, heading);
        addLevel(builder, level);
        addCode(builder, code);
        addRank(builder, rank);
        addIndex(builder, index);
        addMode(builder, mode);
        addStatus(builder, status);
        return endTable(builder);
    }

    public static void addIndex(FlatBufferBuilder builder, int index) {
        builder.addInt(2, index, 0);
    }

    public static void addRank(FlatBufferBuilder builder, int rank) {
        builder.addInt(3, rank, 0);
    }

    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(6, timestamp, 0);
    }

    /**
     * Must follow startObject on the same builder; the returned int is the offset to store in a
     * parent or to pass to finish.
     */
    public static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
