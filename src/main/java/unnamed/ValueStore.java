package unnamed;

/**
 * Adds nothing to Store; it only gives Store<T> a distinct type name.
 */
public interface ValueStore<T> extends Store<T> {
}
