/*
 * Keeps one boolean, worked out once in the constructor by FlagParser.readFlag over the bytes and
 * 504; an IOException from that call reaches the caller.
 */
package unnamed;

import java.io.IOException;

public class ByteFlagReader {

    public boolean flagEnabled;

    public ByteFlagReader(byte[] bytes) throws IOException {
        flagEnabled = FlagParser.readFlag(bytes, 504);
    }

    public boolean isFlagEnabled() {
        return flagEnabled;
    }
}
