package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source whose content can be read as bytes, as text or as a stream.
 */
public interface ContentSource extends BaseSource {

    byte[] readBytes() throws IOException;

    String readText() throws IOException;

    InputStream openStream();
}
