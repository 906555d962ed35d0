/*
 * A FlatBuffers table builder for an object with two fields: a byte kind in slot 0 and a payload
 * offset in slot 1, both defaulting to 0. createItem adds the offset before the byte, the larger
 * field first, inside a startObject/endObject pair.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ItemBuilder extends Table {
    /**
     * A kind equal to the default 0 is not stored unless the builder forces defaults; readers
     * still get 0.
     */
    public static void addKind(FlatBufferBuilder builder, byte kind) { builder.addByte(0, kind, 0); }
    public static void addPayload(FlatBufferBuilder builder, int payloadOffset) { builder.addOffset(1, payloadOffset, 0); }
    public static int endItem(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    public static int createItem(FlatBufferBuilder builder,
      byte kind,
      int payloadOffset) {
        builder.startObject(2);
        ItemBuilder.addPayload(builder, payloadOffset);
        ItemBuilder.addKind(builder, kind);
        return ItemBuilder.endItem(builder);
    }
}
