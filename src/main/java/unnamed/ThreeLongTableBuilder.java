/*
 * FlatBuffers helpers that write a four-field table: three longs in slots 0 to 2 and one offset in
 * slot 3.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ThreeLongTableBuilder extends Table {
  /**
   * A value equal to the default 0 is left out of the buffer unless the builder forces defaults.
   */
  public static void addFirstLong(FlatBufferBuilder builder, long firstLong) {
    builder.addLong(0, firstLong, 0);
  }

  public static void addSecondLong(FlatBufferBuilder builder, long secondLong) {
    builder.addLong(1, secondLong, 0);
  }

  public static void addThirdLong(FlatBufferBuilder builder, long thirdLong) {
    builder.addLong(2, thirdLong, 0);
  }

  public static int endTable(FlatBufferBuilder builder) {
    return builder.endObject();
  }

  public static void addOffsetField(FlatBufferBuilder builder, int intVector) {
    builder.addOffset(3, intVector, 0);
  }

  /**
   * The offset must point at data built before startObject, since nothing else can be built while
   * the table is open. The 8-byte longs go in before the 4-byte offset to keep padding low.
   */
  public static int createTable(FlatBufferBuilder builder, long firstLong, long secondLong, long thirdLong,
      int intVector) {
    builder.startObject(4);
    addThirdLong(builder, thirdLong);
    addSecondLong(builder, secondLong);
    addFirstLong(builder, firstLong);
    addOffsetField(builder, intVector);
    return endTable(builder);
  }
}
