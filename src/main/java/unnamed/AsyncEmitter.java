package unnamed;

/**
 * Hands the one result of an {@link AsyncChain#of} source to the chain, which then completes.
 */
@FunctionalInterface
public interface AsyncEmitter {
    void setValue(Object value);
}
