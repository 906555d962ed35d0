package unnamed;

/**
 * A failed request, with an error code (21: I/O interrupted, 0: other).
 */
public class RequestException extends Exception {
    public int errorCode;

    public RequestException(String message) {
        super(message);
    }

    public RequestException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
