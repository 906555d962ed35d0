package unnamed;

/**
 * A message payload: encode() sets its format, its bytes and their length.
 */
public abstract class Payload {
    public int format;
    public byte[] data;
    public byte length;

    public abstract void encode() throws Exception;
}
