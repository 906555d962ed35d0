package unnamed;

/**
 * A queue that doesn't allow offering values.
 *
 * @param <T> the value type
 */
public abstract class UnofferableQueue<T> implements SimpleQueue<T> {

    /**
     * Final, so no subclass can make offer succeed; it always throws.
     */
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
