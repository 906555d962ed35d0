// Stands in for the map app's stream helpers: copyLarge copies all bytes and closes the input;
// closeQuietly closes a stream, ignoring a null one and a failing close.
package com.autonavi.utils.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {
    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        try (InputStream in = input) {
            return in.transferTo(output);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
