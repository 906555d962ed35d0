package unnamed;

/**
 * The context a PredicateValue is matched against.
 */
public interface PredicateContext {
}
