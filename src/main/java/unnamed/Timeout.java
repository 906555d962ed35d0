/*
 * Aborts with InterruptedIOException on thread interruption or a passed nanoTime deadline.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

public class Timeout {
    public long deadlineNanos;
    public boolean hasDeadline;

    public void throwIfReached() throws IOException {
        // Thread.interrupted clears the flag, so a later check won't see the same interrupt.
        if (Thread.interrupted()) {
            throw new InterruptedIOException("thread interrupted");
        } else if (this.hasDeadline && this.deadlineNanos - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }
}
