/*
 * Unchecked exception that carries an integer code, which is 0 when the no-argument constructor is
 * used.
 */
package unnamed;

public class ErrorCodeException extends RuntimeException {

    public int code;

    public ErrorCodeException(int code) {
        this.code = code;

    }

    public int getCode() {
        return code;
    }

    public ErrorCodeException() {
        code = 0;
    }
}
