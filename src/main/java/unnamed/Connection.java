package unnamed;

/**
 * A socket connection on an event loop: a channel that is also the packet source of what it
 * reads.
 */
public interface Connection extends NioChannel, Packet {
    void close();

    void resume();

    boolean isPaused();

    String getEncoding();

    default void setDataCallback(Decoder decoder) {
        setHandler(decoder);
    }

    default EventLoop getServer() {
        return getLoop();
    }
}
