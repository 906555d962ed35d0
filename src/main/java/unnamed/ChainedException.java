/*
 * Checked exception that carries a message together with the underlying cause.
 */
package unnamed;

public class ChainedException extends Exception {

    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }
}
