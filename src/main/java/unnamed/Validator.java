package unnamed;

/**
 * Checks on a task handle: whether it can be handled, entered and exited.
 */
public interface Validator {
    boolean canHandle(TaskHandle task);

    boolean canExit(TaskHandle task);

    boolean canEnter(TaskHandle task);

}
