/*
 * Writes an encoded recording to a file through a buffered stream: open makes any missing parent
 * folders, write appends, and close flushes and releases. I/O failures in open and write become
 * AudioException code -9.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where an encoded recording goes: a file, its folders made on open.
 */
public class FileOutputTarget {
    public final String path;
    public OutputStream stream;

    public FileOutputTarget(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void open() throws AudioException {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Fails only when the parent is absent and can't be made; an existing folder or a bare
            // file name with no parent goes straight on.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            stream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            throw new AudioException(-9, e);
        }
    }

    public void write(byte[] data, int offset, int length) throws AudioException {
        try {
            stream.write(data, offset, length);
        } catch (IOException e) {
            throw new AudioException(-9, e);
        }
    }

    public void close() {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }
        // Cleared so that a second close returns at once.
        stream = null;
    }
}
