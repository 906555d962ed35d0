/*
 * Checks encoding helpers against fixed vectors: a CRC-32 routine that takes a running value and a
 * byte range, a SHA-1 helper returning lowercase hex, a Base64 decoder for both the standard and
 * the URL-safe alphabet, a strict charset decoder, and a Huffman table builder whose two-level
 * table the last test walks by hand. Each test calls the code directly and shares nothing but the
 * constant check string.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class EncodingTest {
    private static final byte[] CHECK = "123456789".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void crc32GivesTheMpeg2CheckValueAndChainsAcrossCalls() {
        // The return value is compared directly with the CRC-32/MPEG-2 check value, so update's
        // result is both the finished CRC and the running state.
        assertEquals(0x0376E6E7, Crc32.update(0xFFFFFFFF, CHECK, 0, CHECK.length));
        // Feeding bytes 0..3 first and then passing that result back as the start value for bytes
        // 4..8 must give the same value, so update keeps all of its state in the int argument.
        int firstPart = Crc32.update(0xFFFFFFFF, CHECK, 0, 4);
        assertEquals(0x0376E6E7, Crc32.update(firstPart, CHECK, 4, 5));
    }

    @Test
    public void sha1GivesTheKnownDigestAndNullForEmptyInput() {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Sha1Hasher.sha1("abc"));
        // Empty input gives null rather than the digest of the empty string.
        assertNull(Sha1Hasher.sha1(""));
    }

    @Test
    public void base64DecodesBothAlphabetsAndRejectsBadInput() {
        assertArrayEquals("Man is".getBytes(StandardCharsets.US_ASCII), Base64Decoder.decode("TWFuIGlz"));
        // Worked value: '+'=62, '/'=63, '8'=60 give the bits 111110 111111 111100, which form the
        // bytes 0xFB and 0xFF with two zero bits left over.
        assertArrayEquals(new byte[]{(byte) 0xFB, (byte) 0xFF}, Base64Decoder.decode("+/8="));
        // The same two bytes in the URL-safe alphabet with no padding: '-' and '_' must map like
        // '+' and '/', and the trailing '=' is optional.
        assertArrayEquals(new byte[]{(byte) 0xFB, (byte) 0xFF}, Base64Decoder.decode("-_8"));
        // '*' is in neither alphabet, so the whole decode yields null.
        assertNull(Base64Decoder.decode("TWF*"));
        // Five characters leave one character with only 6 bits, which cannot complete a byte, and
        // this also yields null.
        assertNull(Base64Decoder.decode("TWFuI"));
    }

    @Test
    public void strictDecoderDecodesValidTextAndRejectsMalformedBytes() throws IOException {
        BytesDecoder decoder = new BytesDecoder(StandardCharsets.UTF_8);
        // 'é' takes two bytes in UTF-8 and must round-trip.
        assertEquals("héllo", decoder.decode("héllo".getBytes(StandardCharsets.UTF_8)));
        try {
            // 0xC3 starts a two-byte sequence, but '(' is not a continuation byte, so the decoder
            // must throw instead of substituting a replacement character.
            decoder.decode(new byte[]{'a', (byte) 0xC3, '('});
            fail("malformed UTF-8 must not decode");
        } catch (IOException expected) {
        }
    }

    /** Codes A=0, B=10, C=110, D=111 (lengths 1,2,3,3), read low bit first with a 2-bit root. */
    @Test
    public void huffmanTableDecodesAKnownCodeThroughBothTableLevels() {
        // With a 2-bit root, A and B resolve in the root table. C and D share the root index 3 and
        // continue into a second level, indexed by their third bit.
        int rootBits = 2;
        int[] table = new int[16];
        HuffmanTableBuilder.buildHuffmanTable(table, 0, rootBits, new int[]{1, 2, 3, 3}, 4);
        // D A C B A, each code's first bit in the lowest position of the stream
        String[] codes = {"111", "0", "110", "10", "0"};
        long bits = 0;
        int width = 0;
        for (String code : codes) {
            for (char c : code.toCharArray()) {
                // Each bit is appended at the next higher position, so the stream reads DACBA from
                // the low end and width ends at 3+1+3+2+1 = 10.
                bits |= (long) (c - '0') << width++;
            }
        }
        StringBuilder decoded = new StringBuilder();
        int mask = (1 << rootBits) - 1;
        while (width > 0) {
            int offset = (int) (bits & mask);
            int entry = table[offset];
            // A length above rootBits marks a link. Its low 16 bits give the sub-table's distance
            // from this root slot, and the next (length - rootBits) bits index into it.
            if ((entry >>> 16) > rootBits) {
                int subBits = (entry >>> 16) - rootBits;
                offset += (entry & 0xFFFF) + (int) ((bits >>> rootBits) & ((1 << subBits) - 1));
                entry = table[offset];
                // The root bits are consumed here, so the sub-table entry's length must count only
                // the bits past the root. For D, that is 2 here plus 1 below, giving its 3 bits.
                bits >>>= rootBits;
                width -= rootBits;
            }
            bits >>>= entry >>> 16;
            width -= entry >>> 16;
            decoded.append((char) ('A' + (entry & 0xFFFF)));
        }
        assertEquals("DACBA", decoded.toString());
    }
}
