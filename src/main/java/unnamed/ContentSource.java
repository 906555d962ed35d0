package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A source whose content can be read as bytes, as text or as a stream.
 */
// Closeable: StreamResource closes it (BaseSource is the keyed source class of StringSource).
public interface ContentSource extends Closeable {

    byte[] readBytes() throws IOException;

    String readText() throws IOException;

    InputStream openStream();
}
