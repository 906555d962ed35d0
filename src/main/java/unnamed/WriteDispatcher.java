package unnamed;

/**
 * Hands queued read data to the connection's current handler while it is not paused, asking
 * again after each call, since a handler may take only part (LineDecoder takes one line) or
 * hand the connection to another handler.
 */
public class WriteDispatcher {
    public static void dispatch(Connection connection, ByteQueue queue) {
        while (queue.hasRemaining() && !connection.isPaused()) {
            Decoder handler = connection.getHandler();
            if (handler == null) return;
            int before = queue.remaining();
            handler.decode(connection, queue);
            if (queue.remaining() == before && handler == connection.getHandler()) return;
        }
    }
}
