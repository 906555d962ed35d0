/*
 * Reads one index record as two 8-byte longs, offset followed by length, using the byte order the
 * header specifies.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IndexEntry extends BaseIndexRecord {

    public IndexEntry(final ByteReader reader, final Header header, final long index, final int position)
            throws IOException {
        int longSize = 8;
        final ByteBuffer buffer = ByteBuffer.allocate(longSize);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each record takes 16 bytes; for example, with index 100 and position 3, the offset is
        // read at 148 and the length at 156.
        long basicPosition = index + position * 16;
        offset =  reader.readLong(buffer, basicPosition);
        length = reader.readLong(buffer, basicPosition + longSize);
    }
}
