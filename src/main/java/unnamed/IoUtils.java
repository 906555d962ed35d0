package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;

public class IoUtils {

    private static final int DEFAULT_BUFFER_SIZE = 4096;

    /***********************************************************************************************
     * copy
     **********************************************************************************************/

    /**
     * Copies bytes from the InputStream to the OutputStream. Does not close or flush either stream.
     * Uses a default buffer size of 4096 bytes.
     *
     * @param input  the InputStream to read from
     * @param output the OutputStream to write to
     * @return the count of bytes copied in long
     * @throws IOException in case of I/O errors
     */
    public static long copy(final InputStream input, final OutputStream output) throws IOException {
        return copyWithBufferSize(input, output, DEFAULT_BUFFER_SIZE);
    }


    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied. The data is still copied in
     * full; only the count is lost.
     */
    public static int copyAsInt(final InputStream input, final OutputStream output)
            throws IOException {
        final long count = copy(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * bufferSize must be at least 1. A negative size throws NegativeArraySizeException, and a
     * zero-length buffer makes read return 0 on every call, so the loop never ends.
     */
    public static long copyWithBufferSize(final InputStream input, final OutputStream output, int bufferSize)
            throws IOException {
        return copyWithBuffer(input, output, new byte[bufferSize]);
    }

    public static long copyWithBuffer(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        long count = 0;
        int n = 0;
        // Reads until end of stream, when read returns -1. The count is a long, so copies larger
        // than 2 GiB do not overflow it.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    /***********************************************************************************************
     * to string
     **********************************************************************************************/
    private static final char DIR_SEPARATOR = File.separatorChar;

    static {

        // 类加载时向有界 writer 写入一个换行
        try (BoundedWriter pw = new BoundedWriter(4)) {
            try (PrintWriter writer = new PrintWriter(pw)) {
                writer.println();
                pw.toString();
            }
        }


    }


    /***********************************************************************************************
     * close quietly
     **********************************************************************************************/
    @Deprecated
    public static void closeQuietly(final Reader output) {
        // The cast selects the Closeable overload. Without it, the call would resolve back to this
        // method and recurse.
        closeQuietly((Closeable) output);
    }

    @Deprecated
    public static void closeQuietly(final OutputStream output) {
        closeQuietly((Closeable) output);
    }

    @Deprecated
    public static void closeQuietly(final InputStream input) {
        closeQuietly((Closeable) input);
    }

    /**
     * A null argument is ignored and IOException is swallowed. Unchecked exceptions from close
     * still propagate.
     */
    @Deprecated
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }


}
