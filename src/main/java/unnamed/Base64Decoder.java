package unnamed;

/**
 * A utility class that is used to decode Base64 data. Both the standard and
 * the URL-safe alphabet are accepted.
 */
public final class Base64Decoder {


    // Decode data from Base64 notation; returns null on invalid input.
    public static byte[] decode(String s) {
        // Trailing '=' padding and whitespace are dropped first, so "TWE=" decodes as the three
        // characters "TWE".
        int q, len = s.length();
        while (len > 0) {
            q = s.charAt(len - 1);
            if (q == '=' || q == '\n' || q == '\r' || q == ' ' || q == '\t') len--;
            else break;
        }
        // Create the buffer and start the loop.
        byte[] dbuf = new byte[(int) ((long) len * 6 / 8)];

        q = 0;
        int l = 0, p = 0;
        for (int i = 0; i < len; i++) {
            int v = s.charAt(i);
            // Letters map to 0..25 and 26..51, and digits map to 52..61.
            if (v >= 'A' && v <= 'Z') v -= 65;
            else if (v >= 'a' && v <= 'z') v -= 71;
            else if (v >= '0' && v <= '9') v += 4;
            else if (v == '+' || v == '-') v = 62;
            else if (v == '/' || v == '_') v = 63;
            else if (v == '\n' || v == '\r' || v == ' ' || v == '\t') continue;
            else {
                return null;
            }
            l = (l << 6) | (byte) v;
            // Every fourth sextet completes 24 bits, which become three bytes.
            if (++q % 4 == 0) {
                dbuf[p++] = (byte) (l >> 16);
                dbuf[p++] = (byte) (l >> 8);
                dbuf[p++] = (byte) l;
            }
        }

        // Handle the remaining partial group.
        switch (q % 4) {
            case 1:
                // A lone leftover character holds only 6 bits, which is not enough for a byte.
                return null;
            case 2:
                // Twelve bits remain, and the top eight form the single last byte.
                dbuf[p++] = (byte) (l << 12 >> 16);
                break;
            case 3:
                l <<= 6;
                dbuf[p++] = (byte) (l >> 16);
                dbuf[p++] = (byte) (l >> 8);
                break;
        }

        // If our buffer is exactly the right size, we can just return it.
        if (p == dbuf.length) {
            return dbuf;
        }

        // Interior whitespace counts toward len but produces no bytes, so the buffer can be longer
        // than the output.
        byte[] reduced = new byte[p];
        System.arraycopy(dbuf, 0, reduced, 0, p);

        return reduced;
    }
}
