package unnamed;

/**
 * A config that can't be built from what it was given.
 */
public class InvalidConfigException extends Exception {
    public InvalidConfigException(String message) {
        super(message);
    }
}
