package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * FlatBuffers table with 12 slots: three bytes in slots 0 to 2, then nine ints in slots 3 to 11.
 */
public final class RecordTable extends Table {
    public static void addByte0(FlatBufferBuilder builder, byte b) {
        // The default is 0, so a zero value is normally left out of the buffer, and readers get 0
        // back either way.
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
     * Parameter i goes to slot 3 and i9 to slot 11, while b goes to slot 0. The ints are added
     * before the bytes so larger fields come first and alignment padding stays small.
     */
    public static int createObject(FlatBufferBuilder builder, byte b, byte b2, byte b3, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9) {
        // The slot count here must match the highest slot index plus one.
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

    /**
     * Returns the table's offset inside the builder, and must close the matching startObject.
     */
    public static int endObject(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
