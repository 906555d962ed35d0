/*
 * Each read moves one cursor, pos, through buffer toward limit (offset plus length), so fields
 * must be read in wire order. readTag stores the last tag read, and checkLastTag compares against
 * it; group skipping uses this to confirm the matching end tag. Truncated input, bad tags and bad
 * lengths are all thrown as InvalidMessageException.
 */
package unnamed;

/**
 * Reads the protocol-buffer wire format (tags, varints, fixed and length-delimited values) from
 * a byte array.
 */
public final class StreamHolder {
    public final byte[] buffer;
    public final int limit;
    public int pos;
    public int lastTag;

    public StreamHolder(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.pos = offset;
        this.limit = offset + length;
    }

    public static StreamHolder fromBytes(byte[] bytes) {
        return new StreamHolder(bytes, 0, bytes.length);
    }

    public boolean isAtEnd() {
        return pos >= limit;
    }

    /** The next field's tag, or 0 at the end of the input. */
    public int readTag() throws InvalidMessageException {
        if (isAtEnd()) {
            lastTag = 0;
            return 0;
        }
        // A tag packs the field number and the wire type into one varint. Field number zero is
        // rejected, which keeps a real tag from ever equalling the 0 returned at end of input.
        lastTag = (int) readRawVarint64();
        if (WireFormat.getFieldNumber(lastTag) == 0) {
            throw new InvalidMessageException("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    /** Fails unless the last tag read was value (0 when the input ended cleanly). */
    public void checkLastTag(int value) throws InvalidMessageException {
        if (lastTag != value) {
            throw new InvalidMessageException("Protocol message end-group tag did not match expected tag.");
        }
    }

    public long readRawVarint64() throws InvalidMessageException {
        long result = 0;
        // Each byte carries seven bits, lowest group first, and a set high bit means another byte
        // follows. For example, 0xAC 0x02 gives 0x2C | (0x02 << 7) = 300. Ten bytes (shifts 0 to
        // 63) are allowed; after that the varint is rejected.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new InvalidMessageException("Protocol message contained a malformed varint.");
    }

    public int readInt32() throws InvalidMessageException {
        // The cast keeps the low 32 bits, so a negative int32 written as a ten-byte sign-extended
        // varint comes back as its original value.
        return (int) readRawVarint64();
    }

    public long readInt64() throws InvalidMessageException {
        return readRawVarint64();
    }

    public boolean readBool() throws InvalidMessageException {
        return readRawVarint64() != 0;
    }

    public String readString() throws InvalidMessageException {
        return new String(readRawBytes(readInt32()), ByteUtil.UTF_8);
    }

    public ByteStrings readBytes() throws InvalidMessageException {
        return ByteStrings.copyFrom(readRawBytes(readInt32()));
    }

    public byte readRawByte() throws InvalidMessageException {
        if (isAtEnd()) {
            throw truncated();
        }
        return buffer[pos++];
    }

    public byte[] readRawBytes(int size) throws InvalidMessageException {
        if (size < 0) {
            throw new InvalidMessageException("Protocol message contained a negative length.");
        }
        // Comparing against limit - pos, rather than pos + size, keeps a huge size from
        // overflowing the sum.
        if (size > limit - pos) {
            throw truncated();
        }
        byte[] bytes = new byte[size];
        System.arraycopy(buffer, pos, bytes, 0, size);
        pos += size;
        return bytes;
    }

    /**
     * Skips the value of the field whose tag was just read. Returns false for an end-group tag,
     * which ends the enclosing group.
     */
    public boolean skipField(int tag) throws InvalidMessageException {
        switch (WireFormat.getWireType(tag)) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                readRawBytes(8);
                return true;
            case 2:
                readRawBytes(readInt32());
                return true;
            case 3:
                // A group carries no length, so nested fields are skipped one by one until a tag
                // of 0 (end of input) or an end-group tag stops the loop. The last tag read must
                // then be this field's number with wire type 4, or the group is rejected.
                int inner;
                do {
                    inner = readTag();
                } while (inner != 0 && skipField(inner));
                checkLastTag(WireFormat.makeTag(WireFormat.getFieldNumber(tag), 4));
                return true;
            case 4:
                return false;
            case 5:
                readRawBytes(4);
                return true;
            default:
                throw new InvalidMessageException("Protocol message tag had invalid wire type.");
        }
    }

    public static InvalidMessageException truncated() {
        return new InvalidMessageException(
                "While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
}
