/*
 * FlatBuffers helpers for a three-field table holding two longs and an offset in slot 2, plus a
 * builder for a vector of offsets.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class TwoLongTableBuilder extends Table {
  public static void addFirstLong(FlatBufferBuilder builder, long firstLong) {
    builder.addLong(0, firstLong, 0);
  }

  public static void addSecondLong(FlatBufferBuilder builder, long secondLong) {
    builder.addLong(1, secondLong, 0);
  }

  /**
   * FlatBuffers writes back to front, so elements are added last to first to keep data[0] first.
   * For {a, b, c} it adds c, b, a, and an empty array gives an empty vector.
   */
  public static int createOffsetVector(FlatBufferBuilder builder, int[] data) {
    builder.startVector(4, data.length, 4);
    for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static int endTable(FlatBufferBuilder builder) {
    return builder.endObject();
  }

  public static void addOffsetField(FlatBufferBuilder builder, int offset) {
    builder.addOffset(2, offset, 0);
  }

  /**
   * Build the vector with createOffsetVector before this call, because nested objects cannot be
   * built inside an open table.
   */
  public static int createTable(FlatBufferBuilder builder, long firstLong, long secondLong, int offsetVector) {
    builder.startObject(3);
    addSecondLong(builder, secondLong);
    addFirstLong(builder, firstLong);
    addOffsetField(builder, offsetVector);
    return endTable(builder);
  }
}
