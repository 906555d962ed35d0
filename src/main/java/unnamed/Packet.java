package unnamed;

/**
 * A source of bytes: hands them to its handler and reports its end (null) or failure once.
 */
public interface Packet {
    Decoder getHandler();

    void setHandler(Decoder handler);

    void setErrorCallback(CloseCallback callback);
}
