package unnamed;

import io.reactivex.rxjava3.core.Emitter;

/**
 * Adds nothing to Emitter; it only gives Emitter<T> a distinct type name.
 */
public interface ValueStore<T> extends Emitter<T> {
}
