package unnamed;

import java.io.Writer;

/**
 * A Writer into a StringBuilder that starts with the given capacity; toString gives what was
 * written. Flushing and closing do nothing and throw nothing.
 */
public class BoundedWriter extends Writer {
    public final StringBuilder builder;

    public BoundedWriter(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    @Override
    public void write(char[] chars, int offset, int length) {
        builder.append(chars, offset, length);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
