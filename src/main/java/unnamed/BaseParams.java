package unnamed;

/**
 * Base of parameter sets; maxRepeatCount bounds how often a repeating task may run.
 */
public class BaseParams {
    public int maxRepeatCount;
}
