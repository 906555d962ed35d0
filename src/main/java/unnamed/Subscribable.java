package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;

/**
 * Source that signals events to an {@link Observer}.
 *
 * @param <Downstream> the value type signaled to the receiver
 */
@FunctionalInterface
public interface Subscribable<Downstream> {

    /**
     * Subscribes the given receiver to this source.
     * @param downstream the receiver to signal events to
     */
    void subscribe(@NonNull Observer<? super Downstream> downstream);
}
