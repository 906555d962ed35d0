package unnamed;

/**
 * An audio play or record failure with its code (-6 file not found, -9 I/O, -10 not supported,
 * -11 busy...).
 */
public class AudioException extends Exception {
    public final int code;

    public AudioException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AudioException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AudioException{code=" + code + ", " + getMessage() + "}";
    }
}
