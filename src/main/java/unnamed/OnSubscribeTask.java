package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * The work of an {@link AsyncChain#create} source: it runs once per subscriber and signals its
 * values, its error or its completion through the store.
 *
 * @param <T> the value type
 */
@FunctionalInterface
public interface OnSubscribeTask<T> {
    void subscribe(@NonNull ValueStore<T> store) throws Throwable;
}
