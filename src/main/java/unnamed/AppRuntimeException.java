/*
 * Unchecked exception type that adds nothing beyond RuntimeException itself.
 */
package unnamed;

public final class AppRuntimeException extends RuntimeException {

    private static final long serialVersionUID = -6298857009889503852L;

}
