package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * Source that signals events to an {@link EventReceiver}.
 *
 * @param <Downstream> the value type signaled to the receiver
 */
@FunctionalInterface
public interface Subscribable<Downstream> {

    /**
     * Subscribes the given receiver to this source.
     * @param downstream the receiver to signal events to
     */
    void subscribe(@NonNull EventReceiver<? super Downstream> downstream);
}
