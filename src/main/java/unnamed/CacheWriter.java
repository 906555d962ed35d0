/*
 * Appends text lines to a file. The writer opens on the first write and is flushed after each
 * line. Close drops it, so a later write reopens the file in append mode.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Keeps each upload, one line each, in the cache file until closed.
 */
public class CacheWriter {
    public final AmapLooper looper;
    public final File file;
    public Writer writer;

    public CacheWriter(AmapLooper looper, File file) {
        this.looper = looper;
        this.file = file;
    }

    /**
     * Write and close share this object's lock, so a line cannot land on a writer another thread
     * is closing.
     */
    public synchronized void write(String data) throws IOException {
        if (writer == null) {
            writer = new FileWriter(file, true);
        }
        writer.write(data);
        writer.write('\n');
        writer.flush();
    }

    public synchronized void close() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            // A close failure is only logged; the writer is still cleared, so the next write
            // starts a new one.
            ErrorLogger.log(e);
        }
        writer = null;
    }
}
