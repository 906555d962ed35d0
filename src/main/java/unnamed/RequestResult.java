package unnamed;

/**
 * The result a failed request leaves: its status code and message.
 */
public class RequestResult {
    public int statusCode;
    public String message;
}
