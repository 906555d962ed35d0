/*
 * Exposes a subclass-supplied ContentSource: stream() opens a stream from it, and close() closes
 * it quietly.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;

public abstract class StreamResource implements Closeable {

    public abstract ContentSource source();

    public final InputStream stream() {
        return source().openStream();
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(source());
    }

}
