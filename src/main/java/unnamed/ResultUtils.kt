package unnamed

/**
 * Throws the contained exception if this result is a failure.
 */
@SinceKotlin("1.3")
@PublishedApi
internal fun throwOnFailure(result: Any) {
    // A failure rethrows its exception; any other value does nothing.
    if (result is Outcome.Failure) throw result.exception
}

/**
 * Wraps [exception] in an [Outcome.Failure].
 */
@SinceKotlin("1.3")
@PublishedApi
internal fun createFailure(exception: Throwable): Any =
        Outcome.Failure(exception)
