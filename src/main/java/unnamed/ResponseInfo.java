/*
 * Public mutable record of one response's status, identifiers, timing, headers and error.
 */
package unnamed;

public class ResponseInfo {
    public CipherHelper dataSource;
    public int attempt;
    public long timestamp;
    public String url;
    public String requestId;
    public int statusCode;
    public String message;
    public HeaderMultiMap header;
    public ChainedByteProcessor error;
}
