package unnamed;

/**
 * The header of a media container: its byte order.
 */
public class Header {
    public boolean bigEndian;
}
