package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Tells whether bytes are well-formed UTF-8, by decoding them strictly.
 */
public final class Utf8Validator {
    public static boolean isValid(byte[] bytes) {
        try {
            new BytesDecoder(StandardCharsets.UTF_8).decode(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
