package unnamed;

/**
 * One of the three handlers HandlerSetup registers.
 */
public class HandlerOne {
}
