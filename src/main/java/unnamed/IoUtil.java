/*
 * Writes a whole byte array on a connection's event loop, resuming each time the connection
 * reports it is ready. It then reports success, or a closed-connection error, to a callback that
 * may be null.
 */
package unnamed;

/**
 * Writing on a connection until all is sent, and completing a callback that may be null.
 */
public class IoUtil {
    public static void writeAll(final Connection socket, byte[] bytes, final CloseCallback callback) {
        final ByteQueue queue = new ByteQueue(bytes);
        socket.getLoop().post(new Runnable() {
            @Override
            public void run() {
                socket.write(queue);
                if (!queue.hasRemaining()) {
                    socket.setReadyCallback(null);
                    complete(callback, null);
                } else if (!socket.isOpen()) {
                    complete(callback, new java.io.IOException("connection closed"));
                } else {
                    // Part of the data is still queued and the connection is open, so this same
                    // Runnable becomes the ready callback and the next write continues where the
                    // queue stopped.
                    final Runnable next = this;
                    socket.setReadyCallback(next::run);
                }
            }
        });
    }

    public static void complete(CloseCallback callback, Exception e) {
        if (callback != null) callback.onCompleted(e);
    }
}
