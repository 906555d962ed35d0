package unnamed;

import java.io.IOException;

/**
 * Turns bytes into text.
 */
public interface StringDecoder {
    String decode(byte[] bytes) throws IOException;
}
