/*
 * Contract for an event-loop channel with flushing, queued writes, and readiness and close
 * callbacks.
 */
package unnamed;

public interface NioChannel {

    EventLoop getLoop();

    boolean isOpen();

    void flush();

    void write(ByteQueue buf);

    void setReadyCallback(ReadyCallback readyCallback);

    void setCloseCallback(CloseCallback callback);
}
