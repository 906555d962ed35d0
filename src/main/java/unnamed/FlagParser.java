package unnamed;

import java.io.IOException;

/**
 * Reads one boolean field from a serialized message.
 */
public final class FlagParser {
    /**
     * The value of the varint field fieldNumber (the last one if it occurs more than once), or
     * false when the message lacks it. Malformed bytes throw.
     */
    public static boolean readFlag(byte[] bytes, int fieldNumber) throws IOException {
        StreamHolder input = StreamHolder.fromBytes(bytes);
        boolean value = false;
        int tag;
        while ((tag = input.readTag()) != 0) {
            if (tag == WireFormat.makeTag(fieldNumber, 0)) {
                value = input.readBool();
            } else if (!input.skipField(tag)) {
                break;
            }
        }
        input.checkLastTag(0);
        return value;
    }
}
