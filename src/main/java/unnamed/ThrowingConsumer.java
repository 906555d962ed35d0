/*
 * Callback that takes one value and whose accept may throw any Throwable.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingConsumer<T> {
    void accept(T t) throws Throwable;
}
