/*
 * Holds a message's default instance, an info string and an object array, and decodes a flags
 * value from the start of the string. Bit 0 of flags selects proto2 over proto3, and bit 1 marks
 * the message-set wire format.
 */
package unnamed;

/**
 * <p>
 * 原始消息信息
 */
public final class RawMessageInfo implements MessageInfo2 {
    public final MessageLite defaultInstance;
    public final String info;
    public final Object[] objects;
    public final int flags;

    public RawMessageInfo(MessageLite defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;

        // Requires a non-empty info string. A first char below 0xD800 is the whole flags value.
        char first = info.charAt(0);
        if (first < 0xD800) {
            this.flags = first;
            return;
        }

        // Flags spread over several chars: 13 bits per char until one below 0xD800 ends the value.
        int result = first & 0x1FFF;
        int shift = 13;
        int index = 1;
        char c;
        while ((c = info.charAt(index++)) >= 0xD800) {
            result |= (c & 0x1FFF) << shift;
            shift += 13;
        }
        // The last char goes in unmasked. Example: 0xE001 then 0x0005 gives 1 | (5 << 13) = 40961.
        this.flags = result | (c << shift);
    }

    @Override
    public final ProtoSyntax getSyntax() {
        return (flags & 0x1) == 0x1 ? ProtoSyntax.PROTO2 : ProtoSyntax.PROTO3;
    }

    @Override
    public final boolean isMessageSetWireFormat() {
        return (flags & 0x2) == 0x2;
    }

    @Override
    public final MessageLite getDefaultInstance() {
        return defaultInstance;
    }

    public final Object[] getObjects() {
        return objects;
    }

    public final String getInfo() {
        return info;
    }
}
