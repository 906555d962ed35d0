package unnamed;

/**
 * An error of the IM service: a code and a message.
 */
public class ImError {
    public final int code;
    public final String message;

    public ImError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
