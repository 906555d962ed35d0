/*
 * Decodes a byte array with the given charset, using a fresh decoder set to REPORT so bad or
 * unmappable bytes throw a CharacterCodingException instead of being replaced.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

public class BytesDecoder implements StringDecoder {
    public final Charset charset;

    public BytesDecoder(Charset charset) {
        this.charset = charset;
    }

    @Override
    public String decode(byte[] bytes) throws IOException {
        return this.charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
    }
}
