package unnamed;

/**
 * A two-argument function that may throw.
 */
@FunctionalInterface
public interface ThrowingBiFunction<T1, T2, R> {
    /**
     * Throwable is declared, so callers must catch or rethrow Errors as well as checked
     * exceptions.
     */
    R apply(T1 t1, T2 t2) throws Throwable;
}
