package unnamed;

/**
 * Takes the bytes a packet source (a socket or a body decoder) delivers.
 */
public interface Decoder {
    void decode(Packet packet, ByteQueue data);
}
