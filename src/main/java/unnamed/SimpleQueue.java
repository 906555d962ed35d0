package unnamed;

/**
 * A queue with only offer, poll, isEmpty and clear (no java.util.Queue), as used by the
 * single-producer queues of the stream helpers.
 *
 * @param <T> the value type
 */
public interface SimpleQueue<T> {
    boolean offer(T value);

    T poll();

    boolean isEmpty();

    void clear();
}
