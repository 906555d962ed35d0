/*
 * Writes two FlatBuffers table layouts and a byte vector into a caller's FlatBufferBuilder.
 * createRecord fills a nine-slot table from two longs, six ints and a name offset, and
 * createObject fills a twelve-slot table from three bytes and nine ints. Each single-slot helper
 * works only between startObject and the matching end call, so vectors must be built before a
 * table is started.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class RecordTable extends Table {
    /**
     * FlatBufferBuilder skips a value equal to the default 0 unless defaults are forced, so a zero
     * timestamp reads back as the default.
     */
    public static void setTimestamp(FlatBufferBuilder builder, long timestamp) { builder.addLong(0, timestamp, 0L); }
    public static void setDuration(FlatBufferBuilder builder, long duration) { builder.addLong(1, duration, 0L); }
    public static void setCount(FlatBufferBuilder builder, int count) { builder.addInt(4, count, 0); }
    public static void setFlags(FlatBufferBuilder builder, int flags) { builder.addInt(5, flags, 0); }
    public static void setStatus(FlatBufferBuilder builder, int status) { builder.addInt(6, status, 0); }
    public static void setType(FlatBufferBuilder builder, int type) { builder.addInt(7, type, 0); }
    /**
     * nameOffset must be an offset this builder returned earlier, for example from
     * createByteVector.
     */
    public static void setNameOffset(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(8, nameOffset, 0); }
    public static int createRecord(FlatBufferBuilder builder, long timestamp, long duration, int index, int level, int count, int flags, int status, int type, int nameOffset) {
        // Eight-byte fields are added before four-byte ones, the order generated FlatBuffers code
        // uses to limit alignment padding.
        builder.startObject(9);
        setDuration(builder, duration);
        setTimestamp(builder, timestamp);
        setNameOffset(builder, nameOffset);
        setType(builder, type);
        setStatus(builder, status);
        setFlags(builder, flags);
        setCount(builder, count);
        setLevel(builder, level);
        setIndex(builder, index);
        return endRecord(builder);
    }

    public static void setIndex(FlatBufferBuilder builder, int index) { builder.addInt(2, index, 0); }
    public static void setLevel(FlatBufferBuilder builder, int level) { builder.addInt(3, level, 0); }

    public static int createByteVector(FlatBufferBuilder builder, byte[] data) {
        builder.startVector(1, data.length, 1);
        // The builder grows from the end toward the front, so bytes are added last to first: for
        // {a, b, c} it adds c, b, a and the vector reads a, b, c.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addByte(data[i]);
        }
        return builder.endVector();
    }

    /**
     * Returns the finished table's offset, for use in a parent table or when finishing the buffer.
     */
    public static int endRecord(FlatBufferBuilder builder) { return builder.endObject(); }

    public static void addByte0(FlatBufferBuilder builder, byte b) {
        builder.addByte(0, b, 0);
    }

    public static void addByte1(FlatBufferBuilder builder, byte b) {
        builder.addByte(1, b, 0);
    }

    public static void addByte2(FlatBufferBuilder builder, byte b) {
        builder.addByte(2, b, 0);
    }

    public static void addInt0(FlatBufferBuilder builder, int i) {
        builder.addInt(3, i, 0);
    }

    public static void addInt1(FlatBufferBuilder builder, int i) {
        builder.addInt(4, i, 0);
    }

    public static void addInt2(FlatBufferBuilder builder, int i) {
        builder.addInt(5, i, 0);
    }

    public static void addInt3(FlatBufferBuilder builder, int i) {
        builder.addInt(6, i, 0);
    }

    public static void addInt4(FlatBufferBuilder builder, int i) {
        builder.addInt(7, i, 0);
    }

    public static void addInt5(FlatBufferBuilder builder, int i) {
        builder.addInt(8, i, 0);
    }

    public static void addInt6(FlatBufferBuilder builder, int i) {
        builder.addInt(9, i, 0);
    }

    public static void addInt7(FlatBufferBuilder builder, int i) {
        builder.addInt(10, i, 0);
    }

    public static void addInt8(FlatBufferBuilder builder, int i) {
        builder.addInt(11, i, 0);
    }

    /**
     * Maps b, b2 and b3 to slots 0 to 2 and i through i9 to slots 3 to 11, so i9 lands in slot 11.
     */
    public static int createObject(FlatBufferBuilder builder, byte b, byte b2, byte b3, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9) {
        builder.startObject(12);
        addInt8(builder, i9);
        addInt7(builder, i8);
        addInt6(builder, i7);
        addInt5(builder, i6);
        addInt4(builder, i5);
        addInt3(builder, i4);
        addInt2(builder, i3);
        addInt1(builder, i2);
        addInt0(builder, i);
        addByte2(builder, b3);
        addByte1(builder, b2);
        addByte0(builder, b);
        return endObject(builder);
    }

    public static int endObject(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
