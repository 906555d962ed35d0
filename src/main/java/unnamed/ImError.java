package unnamed;

import com.alibaba.android.ark.AIMError;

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

    public ImError(AIMError error) {
        this(error.code, error.reason);
    }

    @Override
    public String toString() {
        return "ImError{code=" + code + ", message=" + message + "}";
    }
}
